/*
 * Sends one plain-text message over SMTP with authentication and STARTTLS. The setters fill the
 * fields, and send builds a session whose authenticator answers with the constructor's user and
 * password, then addresses the message and hands it to Transport. setTo must be called before
 * send, because to.length is read there.
 */
package com.mellelix.applocker.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mail {

	// The sending account's SMTP server; the JVM properties mail.smtp.host and
	// mail.smtp.port point it at another one.
	private static final String DEFAULT_HOST = "smtp.gmail.com";
	private static final String DEFAULT_PORT = "587";

	private String user;
	private String pass;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String username, String password) {
		user = username;
		pass = password;
	}

	public void setTo(String[] toArr) {
		to = toArr;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean send() throws Exception {
		Properties props = new Properties();
		// The system properties are read on every send, so changing them affects the next message.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", DEFAULT_HOST));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", DEFAULT_PORT));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pass);
			}
		});

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// Each address is parsed on its own; one malformed entry throws before anything is sent.
		InternetAddress[] addressTo = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			addressTo[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(subject);
		msg.setSentDate(new Date());
		msg.setText(body);

		Transport.send(msg);
		// Reached only after Transport.send returns; failures never yield false and reach the
		// caller as exceptions.
		return true;
	}

}
