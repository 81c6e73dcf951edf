package com.ixteria.samm7;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text e-mail in the background through the SMTP server configured in the
 * emailserver table; a missing row or blank column keeps the default of that column.
 */
public class JavaMailAPI extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final String mEmail;
    private final String mSubject;
    private final String mMessage;
    private String error = null;

    private String correoEmisor = "facturas@desarrollador.example";
    private String clave = "CLAVE_SMTP";
    private String servidor = "mail.desarrollador.example";
    private int puerto = 587;

    public JavaMailAPI(Context mContext, String mEmail, String mSubject, String mMessage) {
        // The application context outlives the calling activity, so the toast in onPostExecute
        // still has a valid context.
        this.mContext = mContext.getApplicationContext();
        this.mEmail = mEmail;
        this.mSubject = mSubject;
        this.mMessage = mMessage;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The configuration is read inside the try, so a database failure is reported as the
            // send error instead of crashing the task.
            leerConfiguracion();

            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.host", servidor);
            props.put("mail.smtp.port", String.valueOf(puerto));
            // Values are in milliseconds: 60 s each for connecting, reading and writing.
            props.put("mail.smtp.connectiontimeout", "60000");
            props.put("mail.smtp.timeout", "60000");
            props.put("mail.smtp.writetimeout", "60000");
            props.put("mail.smtp.ssl.protocols", "TLSv1.2");
            props.put("mail.smtp.ssl.trust", servidor);
            // El puerto 465 usa SSL directo; los demás, STARTTLS
            boolean sslDirecto = puerto == 465;
            props.put("mail.smtp.ssl.enable", String.valueOf(sslDirecto));
            props.put("mail.smtp.starttls.enable", String.valueOf(!sslDirecto));

            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(correoEmisor, clave);
                }
            });

            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(correoEmisor));
            // An empty or malformed address throws here and ends up in the error toast.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(mEmail.trim()));
            mm.setSubject(mSubject, "UTF-8");
            mm.setText(mMessage, "UTF-8");
            Transport.send(mm);
        } catch (Exception e) {
            // Some exceptions have no message; toString at least gives the exception class.
            error = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        return null;
    }

    private void leerConfiguracion() throws Exception {
        Connection con = new ConectionHelper().connectionclass();
        if (con == null) {
            throw new Exception("No fue posible conectar con SQL Server.");
        }
        try {
            PreparedStatement ps = con.prepareStatement(
                    "SELECT TOP 1 COALESCE(correo_emisor,'') AS correo_emisor, COALESCE(clave,'') AS clave, " +
                            "COALESCE(servidor,'') AS servidor, COALESCE(puerto,'') AS puerto FROM emailserver");
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ResultSet rs = ps.executeQuery();
            // With no row, every default set in the fields is kept.
            if (rs.next()) {
                if (!rs.getString("correo_emisor").trim().isEmpty()) correoEmisor = rs.getString("correo_emisor").trim();
                if (!rs.getString("clave").trim().isEmpty()) clave = rs.getString("clave").trim();
                if (!rs.getString("servidor").trim().isEmpty()) servidor = rs.getString("servidor").trim();
                try {
                    if (!rs.getString("puerto").trim().isEmpty()) puerto = Integer.parseInt(rs.getString("puerto").trim());
                } catch (NumberFormatException e) {
                    // A port that does not parse falls back to 587, which also selects STARTTLS.
                    puerto = 587;
                }
            }
            rs.close();
            ps.close();
        } finally {
            con.close();
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (error == null) {
            Toast.makeText(mContext, "Correo enviado a " + mEmail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "No se pudo enviar el correo: " + error, Toast.LENGTH_LONG).show();
        }
    }
}
