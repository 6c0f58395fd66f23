/*
 * Fetches the text at a URL, reading the whole body into memory and decoding it as UTF-8. The
 * stream and the connection are both closed even when the status check or a read throws.
 */
package com.fentetor.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class APNetworkManager {

    /**
     * An HTTP GET of the url; an error status throws IOException, as an unreachable host does.
     */
    public String getSettingsFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + status + " for " + url);

            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
                // Decoding happens only after every byte is in, so a multibyte character split
                // across two 4096-byte reads stays whole.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
