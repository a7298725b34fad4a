/*
 * Holds an attachment's name, content type and full byte content in memory, and exposes it as a
 * JavaBeans Activation DataSource so mail code can read it as a stream. The content arrives either
 * as a ready byte array or by draining an InputStream into bytes during construction. Each
 * getInputStream call then opens a new stream over the same stored array, so the content can be
 * read more than once.
 */
package es.solmevo.frmk.infraestructura.mail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataSource;

public class Q70MailFile implements Serializable, DataSource {

    private String idFichero;
    private byte[] contenidoFichero;
    private String contentType;

    public Q70MailFile(String nombreFichero,
                       byte[] contenido,
                       String contentType) {
        this.setName(nombreFichero);
        this.setContenidoFichero(contenido);
        this.setContentType(contentType);
    }

    public Q70MailFile(String nombreFichero,
                       InputStream inputStream,
                       String contentType) throws IOException {
        this.setName(nombreFichero);
        this.setContentType(contentType);
        // The whole stream is read here, so the caller's stream is used up and closed by the time
        // the constructor returns.
        byte[] contenidoPdfByte = this.inputStreamToByte(inputStream);
        this.setContenidoFichero(contenidoPdfByte);
    }

    private byte[] inputStreamToByte(InputStream inputStream) throws IOException {
        BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        int leido = -1;
        byte buf[] = null;
        // available() is only an estimate. When it reports 0, a 1024-byte buffer is used;
        // otherwise the buffer matches the estimate, so 300 reported bytes give a 300-byte buffer
        // that is refilled until the end of the stream.
        if (bufInputStream.available() == 0) {
            buf = new byte[1024];
        } else {
            buf = new byte[bufInputStream.available()];
        }
        // read returns -1 only at the end of the stream, and only the leido bytes actually read in
        // each chunk are written, so short reads add no padding.
        while ( (leido = bufInputStream.read(buf)) != -1) {
            byteOutputStream.write(buf, 0, leido);
        }
        bufInputStream.close();
        byteOutputStream.flush();
        byteOutputStream.close();
        return byteOutputStream.toByteArray();
    }

    public InputStream getInputStream() {
        InputStream inputStream = new ByteArrayInputStream(contenidoFichero);
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return null;
    }

    public String getName() {
        return this.idFichero;
    }

    public void setName(String id) {
        this.idFichero = id;
    }

    public void setContenidoFichero(byte[] contenido) {
        this.contenidoFichero = contenido;
    }

    public byte[] getContenidoFichero() {
        return this.contenidoFichero;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }
}
