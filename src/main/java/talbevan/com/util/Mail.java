package talbevan.com.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// The motion e-mails, over SMTP (JavaMail) with the sender's account on the server of index MAIL_ID
// (picked in SetUpEmail). JavaMail's own mail.* system properties of the run (mail.smtp.host,
// mail.smtp.port, ...) win over the table.
public class Mail {

	private static final String TAG = "Mail";

	// host, port (STARTTLS): 0 Gmail, 1 Yahoo, 2 Outlook/Hotmail
	private static final String[][] SMTP_SERVERS = {
			{ "smtp.gmail.com", "587" },
			{ "smtp.mail.yahoo.com", "587" },
			{ "smtp-mail.outlook.com", "587" } };

	private final int server_id;

	public Mail(int server_id) {
		this.server_id = server_id;
	}

	// a text part and the picture at file_path as attachment
	public void Send(String subject, final String from, String sender_name, String to, final String password,
			String file_path) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", SMTP_SERVERS[server_id][0]);
		props.put("mail.smtp.port", SMTP_SERVERS[server_id][1]);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("mail."))
				props.put(name, System.getProperty(name));
		}
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(from, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from, sender_name));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setSentDate(new Date());
		MimeBodyPart text = new MimeBodyPart();
		text.setText(subject);
		MimeBodyPart picture = new MimeBodyPart();
		picture.attachFile(file_path);
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(text);
		multipart.addBodyPart(picture);
		message.setContent(multipart);
		Transport.send(message);
		Utils.Log(TAG, "sent to " + to);
	}
}
