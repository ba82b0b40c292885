-- data.jet: the camera-model database that talbevan.com.database.DataBaseHelper copies from assets
-- (CreateDataBase/copyDataBase) to databases/data.jet and queries. The build makes it with:
--   sqlite3 <assets>/data.jet < src/main/sql/data.sql
-- Plainest working form: the tables and columns DataBaseHelper reads or writes, brand 92 (FOSCAM) and
-- the Foscam models that reach each Foscam path of the code.
--
-- tbl_model, by column:
--   model_type     0 = MJPEG/JPEG over HTTP (CameraInfo/CameraFactory); 1 = RTSP through FFmpeg
--                  (streaming_url); 12 = the same over HTTP. Without Utils.STREAMING_VERSION only types 0, 10, 11 are listed.
--   mjpeg, jpeg    paths after "host:port/"; CameraInfo sets FLAG_MOTION from them:
--                  both set = 3 (MJPEG, falls back to JPEG), mjpeg only = 2, jpeg only = 1.
--                  Never NULL (default ''): the queries test mjpeg<>'' / mjpeg='', CameraInfo calls .contains.
--   {username}, {password}  replaced (Uri-encoded) by CameraInfo and CameraControl when a user name is set.
--   left .. AlarmOn, Custom*  PTZ/command paths sent to host:CONTROL_PORT/<path>; '' = not offered.
--                  stop_pan is sent 500 ms after every pan/tilt/zoom.
--   audio_id       AudioFactory: 3 with brand 92 = AudioFoscamNew (Foscam SD TCP audio); 0 = no audio.
--   talk_id        non-zero shows the talk button (TalkClientFoscam, Foscam SD TCP); 0 = no talk.
-- Model names decide the Foscam paths (CameraFactory, Control): "FI98" or a capital "C" = Foscam HD,
-- "FI9820" = HD view in full screen only (and not when the name contains "jpeg"), MJPEG control.
-- SD model names must not contain a "C" of either case (Control upper-cases the name).

PRAGMA user_version = 21;  -- DataBaseHelper.DATABASE_VERSION

BEGIN TRANSACTION;

DROP TABLE IF EXISTS android_metadata;
DROP TABLE IF EXISTS tbl_brand;
DROP TABLE IF EXISTS tbl_model;
DROP TABLE IF EXISTS tbl_audio;
DROP TABLE IF EXISTS tbl_feed;
DROP TABLE IF EXISTS tbl_setting;

-- openDatabase(OPEN_READWRITE) without NO_LOCALIZED_COLLATORS reads (or else creates) this table.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Exactly two columns: insert_brand() does "INSERT INTO tbl_brand VALUES(id, name)".
CREATE TABLE tbl_brand (
    id   INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO tbl_brand VALUES (92, 'FOSCAM');

CREATE TABLE tbl_model (
    id              INTEGER PRIMARY KEY,
    brand_id        INTEGER NOT NULL,
    name            TEXT NOT NULL,
    model_type      INTEGER DEFAULT 0,
    mjpeg           TEXT DEFAULT '',
    jpeg            TEXT DEFAULT '',
    streaming_url   TEXT DEFAULT '',
    audio_id        INTEGER DEFAULT 0,
    talk_id         INTEGER DEFAULT 0,
    left            TEXT DEFAULT '',
    up              TEXT DEFAULT '',
    right           TEXT DEFAULT '',
    down            TEXT DEFAULT '',
    stop_pan        TEXT DEFAULT '',
    home            TEXT DEFAULT '',
    zoomin          TEXT DEFAULT '',
    zoomout         TEXT DEFAULT '',
    preset_1        TEXT DEFAULT '',
    preset_2        TEXT DEFAULT '',
    preset_3        TEXT DEFAULT '',
    preset_4        TEXT DEFAULT '',
    preset_5        TEXT DEFAULT '',
    preset_6        TEXT DEFAULT '',
    preset_7        TEXT DEFAULT '',
    preset_8        TEXT DEFAULT '',
    focus_auto      TEXT DEFAULT '',
    focus_plus      TEXT DEFAULT '',
    focus_minus     TEXT DEFAULT '',
    bright_plus     TEXT DEFAULT '',
    bright_minus    TEXT DEFAULT '',
    light_on        TEXT DEFAULT '',
    light_off       TEXT DEFAULT '',
    scan_horizontal TEXT DEFAULT '',
    scan_vertical   TEXT DEFAULT '',
    PrivacyOn       TEXT DEFAULT '',
    PrivacyOff      TEXT DEFAULT '',
    RebootCam       TEXT DEFAULT '',
    AlarmOn         TEXT DEFAULT '',
    Custom1         TEXT DEFAULT '',
    Custom2         TEXT DEFAULT '',
    Custom3         TEXT DEFAULT '',
    Custom4         TEXT DEFAULT '',
    Custom5         TEXT DEFAULT '',
    Custom6         TEXT DEFAULT '',
    Custom7         TEXT DEFAULT '',
    Custom8         TEXT DEFAULT '',
    Custom9         TEXT DEFAULT '',
    Custom10        TEXT DEFAULT '',
    Custom1Name     TEXT DEFAULT '',
    Custom2Name     TEXT DEFAULT '',
    Custom3Name     TEXT DEFAULT '',
    Custom4Name     TEXT DEFAULT '',
    Custom5Name     TEXT DEFAULT '',
    Custom6Name     TEXT DEFAULT '',
    Custom7Name     TEXT DEFAULT '',
    Custom8Name     TEXT DEFAULT '',
    Custom9Name     TEXT DEFAULT '',
    Custom10Name    TEXT DEFAULT ''
);

-- 1: Foscam SD (classic MJPEG CGI). CameraImageViewMjpeg (FLAG_MOTION 3), FoscamMjpegControl
--    (decoder_control.cgi), audio 3 -> AudioFoscamNew, talk -> TalkClientFoscam.
INSERT INTO tbl_model (id, brand_id, name, model_type, mjpeg, jpeg, audio_id, talk_id,
    up, down, left, right, stop_pan, home,
    preset_1, preset_2, preset_3, preset_4, preset_5, preset_6, preset_7, preset_8,
    scan_horizontal, scan_vertical, RebootCam)
VALUES (1, 92, 'FI8918W', 0,
    'videostream.cgi?user={username}&pwd={password}',
    'snapshot.cgi?user={username}&pwd={password}',
    3, 1,
    'decoder_control.cgi?command=0&user={username}&pwd={password}',
    'decoder_control.cgi?command=2&user={username}&pwd={password}',
    'decoder_control.cgi?command=4&user={username}&pwd={password}',
    'decoder_control.cgi?command=6&user={username}&pwd={password}',
    'decoder_control.cgi?command=1&user={username}&pwd={password}',
    'decoder_control.cgi?command=25&user={username}&pwd={password}',
    'decoder_control.cgi?command=31&user={username}&pwd={password}',
    'decoder_control.cgi?command=33&user={username}&pwd={password}',
    'decoder_control.cgi?command=35&user={username}&pwd={password}',
    'decoder_control.cgi?command=37&user={username}&pwd={password}',
    'decoder_control.cgi?command=39&user={username}&pwd={password}',
    'decoder_control.cgi?command=41&user={username}&pwd={password}',
    'decoder_control.cgi?command=43&user={username}&pwd={password}',
    'decoder_control.cgi?command=45&user={username}&pwd={password}',
    'decoder_control.cgi?command=28&user={username}&pwd={password}',
    'decoder_control.cgi?command=26&user={username}&pwd={password}',
    'reboot.cgi?user={username}&pwd={password}');

-- 2: Foscam HD pan/tilt ("FI98"). CameraImageViewFoscamHD in every mode, MJPEG sub-stream
--    (FLAG_MOTION 3, JPEG fallback), FoscamH264HDControl (CGIProxy.fcgi). No audio/talk over CGI.
INSERT INTO tbl_model (id, brand_id, name, model_type, mjpeg, jpeg,
    up, down, left, right, stop_pan, home,
    preset_1, preset_2, preset_3, preset_4,
    scan_horizontal, scan_vertical, light_on, light_off, RebootCam)
VALUES (2, 92, 'FI9821W V2', 0,
    'cgi-bin/CGIProxy.fcgi?cmd=GetMJStream&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveUp&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveDown&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveLeft&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveRight&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStopRun&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzReset&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=TopMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=BottomMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=LeftMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=RightMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStartCruise&mapName=Horizontal&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStartCruise&mapName=Vertical&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=openInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=closeInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=rebootSystem&usr={username}&pwd={password}');

-- 3: Foscam HD fixed camera (capital "C"). CameraImageViewFoscamHD, JPEG polling (FLAG_MOTION 1),
--    FoscamH264HDControl with IR light only.
INSERT INTO tbl_model (id, brand_id, name, model_type, mjpeg, jpeg, light_on, light_off, RebootCam)
VALUES (3, 92, 'C1', 0,
    '',
    'cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=openInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=closeInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=rebootSystem&usr={username}&pwd={password}');

-- 4: FI9820W. Grid/list/test: CameraImageViewMjpeg; full screen: CameraImageViewFoscamHD;
--    control: FoscamMjpegControl (Control excludes FI9820), commands from this row.
INSERT INTO tbl_model (id, brand_id, name, model_type, mjpeg, jpeg,
    up, down, left, right, stop_pan, home,
    preset_1, preset_2, preset_3, preset_4,
    scan_horizontal, scan_vertical, light_on, light_off, RebootCam)
VALUES (4, 92, 'FI9820W', 0,
    'cgi-bin/CGIProxy.fcgi?cmd=GetMJStream&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveUp&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveDown&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveLeft&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveRight&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStopRun&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzReset&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=TopMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=BottomMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=LeftMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzGotoPresetPoint&name=RightMost&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStartCruise&mapName=Horizontal&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStartCruise&mapName=Vertical&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=openInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=closeInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=rebootSystem&usr={username}&pwd={password}');

-- 5: FI9820W snapshot-only ("jpeg" in the name): CameraImageViewMjpeg in every mode, JPEG polling
--    (FLAG_MOTION 1), FoscamMjpegControl.
INSERT INTO tbl_model (id, brand_id, name, model_type, mjpeg, jpeg,
    up, down, left, right, stop_pan, home, RebootCam)
VALUES (5, 92, 'FI9820W (JPEG)', 0,
    '',
    'cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveUp&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveDown&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveLeft&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveRight&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzStopRun&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzReset&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=rebootSystem&usr={username}&pwd={password}');

-- 6: Foscam HD over RTSP (model_type 1, listed only with Utils.STREAMING_VERSION): CameraImageViewFFmpeg
--    with rtsp://user:pass@host:port/videoMain and naInit(url, 1) for brand 92; FoscamH264HDControl
--    on the camera's control port. The same camera as row 2, so the same PTZ, preset, scan and IR-light commands.
INSERT INTO tbl_model (id, brand_id, name, model_type, streaming_url,
    up, down, left, right, stop_pan, home,
    preset_1, preset_2, preset_3, preset_4,
    scan_horizontal, scan_vertical, light_on, light_off)
SELECT 6, 92, 'FI9821W V2 (RTSP)', 1, 'videoMain',
    up, down, left, right, stop_pan, home,
    preset_1, preset_2, preset_3, preset_4,
    scan_horizontal, scan_vertical, light_on, light_off
FROM tbl_model WHERE id = 2;

-- 7: the Foscam HD main stream over HTTP as FLV (model_type 12): CameraInfo builds
--    http://user:pass@host:port/flv?..., CameraImageViewFFmpeg plays it through FFmpeg.
INSERT INTO tbl_model (id, brand_id, name, model_type, streaming_url)
VALUES (7, 92, 'FI9821W V2 (FLV)', 12, 'flv?port=1935&app=bcs&stream=channel0_main.bcs&channel=0');

-- Audio descriptions by id (get_audio_infor, get_url_audio, find_Audio_id; insert_audio writes
-- id, audio_url, audio_codec). Row 3 is the Foscam SD audio: AudioFactory sends AUDIO_ID 3 of
-- brand 92 to AudioFoscamNew (IMA-ADPCM, 8 kHz mono over the camera's TCP port), which needs no URL.
CREATE TABLE tbl_audio (
    id                   INTEGER PRIMARY KEY,
    audio_url            TEXT DEFAULT '',
    audio_codec          INTEGER DEFAULT 0,
    audio_kind           INTEGER DEFAULT 0,
    audio_codec_id       INTEGER DEFAULT 0,
    audio_bit_per_sample INTEGER DEFAULT 0,
    audio_nb_channels    INTEGER DEFAULT 0,
    audio_sample_rate    INTEGER DEFAULT 0,
    audio_talk_device    INTEGER DEFAULT 0,
    audio_settings       TEXT DEFAULT ''
);
INSERT INTO tbl_audio (id, audio_url, audio_bit_per_sample, audio_nb_channels, audio_sample_rate,
    audio_talk_device)
VALUES (3, '', 4, 1, 8000, 1);

-- Named only by set_all_feed_zero(), and empty; get_first_group() reads the tbl_feed of CameraList.db.
CREATE TABLE tbl_feed (
    id        INTEGER PRIMARY KEY,
    camera_id INTEGER NOT NULL DEFAULT 0
);

-- Used only by get_setting(), update_setting() and insert_auto_fullmode_setting().
CREATE TABLE tbl_setting (
    id    INTEGER PRIMARY KEY,
    key   TEXT NOT NULL,
    value INTEGER DEFAULT 0
);

COMMIT;
