/*
 * Wraps one server ticket: a JSON header whose "Data" field carries a Base64 payload, which is
 * turned into plain bytes on first use. decodeData decodes the payload and may gunzip it. In
 * signing mode 1 it also checks a CMS signature in native code against a bundled root certificate,
 * then extracts the signed content. The result is cached in decodedData. toJsonObject and
 * getServerAddress both read through that cache, while getTicketHeader returns the header JSON
 * untouched.
 */
package com.evvania.licensing.activation2;

import android.content.Context;
import android.content.res.AssetManager;

import com.norsavia.shared.SdkUtils;
import com.evvania.kmsshared.KMSApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.JsonRequestSource;

public class KssTicketData implements JsonRequestSource {
    /**
     * Stays null until decodeData has fully succeeded; a failed attempt leaves it null, so the
     * next call decodes again.
     */
    private byte[] decodedData = null;
    private JSONObject ticketJson = null;
    /**
     * Handed to verifyCms together with the signed bytes.
     */
    private long ticketId = 0;

    private native byte[] extractCms(byte[] bytes);
    private native boolean verifyCms(byte[] signedData, String[] caCerts, long ticId);

    static {
        System.loadLibrary("klcrypto");
    }

    private int getCompressionType() throws JSONException{
        return ticketJson.getInt("CompressionType");
    }

    private int getSigningMode() throws JSONException{
        return ticketJson.getInt("SigningMode");
    }

    @Override
    public final String getTicketHeader() {
        return ticketJson.toString();
    }

    @Override
    public final JSONObject toJsonObject() throws JSONException {
        return new JSONObject(new String(decodeData()));
    }

    @Override
    public final String getServerAddress() {
        // Returns AppUtils.sha1Hex of the decoded payload, not of the header JSON.
        return AppUtils.sha1Hex(decodeData());
    }

    private byte[] decodeData() {
        if (decodedData != null) {
            return decodedData;
        }

        try {
            String tmp = ticketJson.getString("Data");

            // kept local until every step succeeded, so a failure leaves decodedData unset
            byte[] data = SdkUtils.decodeBase64jni(tmp);

            // Only type 2 is unpacked, and type 1 aborts the decode; any other value keeps the
            // Base64-decoded bytes as they are.
            if (getCompressionType()==2) {   // GZip compression
                data = ungzip(data);
            } else if (getCompressionType()==1) {    // Deflate compression
                throw new Exception("Deflate compression is not supported!");
            }

            // Verification runs on the whole signed blob before extractCms replaces data with its
            // inner content, so a payload that fails verifyCms is never cached.
            if (getSigningMode()==1) {    // CMS signing
                Context appContext = KMSApplication.appContext;
                AssetManager am = appContext.getAssets();
                InputStream is = am.open("KasperskyLabPublicServicesRootCertificationAuthority.crt");
                byte[] caCert = new byte[is.available()];
                try {
                    is.read(caCert);
                } finally {
                    is.close();
                }
                String[] caCerts = { new String(caCert) };
                if (!verifyCms(data, caCerts, ticketId)) {
                    throw new Exception("CMS verification error!");
                }
                data = extractCms(data);
                if (data==null || data.length==0) {
                    throw new Exception("CMS extract error!");
                }
            }
            decodedData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedData;
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until read returns no more bytes, and returns the
     * collected output; both streams are closed even when decompression throws IOException.
     */
    private byte[] ungzip(byte[] zippedData) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(zippedData);
        int count;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream uncompressedDataStream = new ByteArrayOutputStream(buf.length);
        GZIPInputStream zipInputStream = new GZIPInputStream(new BufferedInputStream(inputStream));
        try {
            while ((count = zipInputStream.read(buf)) > 0) {
                uncompressedDataStream.write(buf, 0, count);
            }
            return uncompressedDataStream.toByteArray();
        } finally {
            zipInputStream.close();
            uncompressedDataStream.close();
        }
    }


    public KssTicketData(JSONObject ticketJson, long ticketId) {
        this.ticketJson = ticketJson;
        this.ticketId = ticketId;
    }

}
