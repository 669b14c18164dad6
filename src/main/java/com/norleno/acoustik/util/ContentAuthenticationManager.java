/*
 * Talks to the audio server through the given HttpClient to fetch a session key, list a content's
 * chapters and build signed chapter URLs. getSKey posts the session id, stores the server's
 * current_date in a field and returns a Base64 form of the hex HMAC-SHA1 of the URL path plus that
 * date, keyed by the raw skey. buildURL puts that stored date in the URL, so it needs a successful
 * getSKey on the same instance first. getPlaylist turns a one-line JSON reply into chapters, and
 * stringToHMACSHA1 does the signing for getSKey.
 */
package com.norleno.acoustik.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.norleno.acoustik.R;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles requesting an skey, and then generating signed urls for content.
 *
 */
public class ContentAuthenticationManager {
	
    public static final boolean SERVER_SIDE_ENCRYPTION = true;
    public static final String SERVER_ENCRYPTION = "1";
    
    public static final String CLIENT_ENCRYPTION = "0"; 
        
    public static final String ENCRYPTION_LOCATION = "1";

	/**
	 * playlistJson, chapterJson and playlistPending are instance state that getPlaylist sets on
	 * each call; playlistPending ends its chapter loop.
	 */
	private JSONObject chapterJson;
    private HttpClient httpClient;
    /**
     * Set by getSKey from the server's current_date and used by buildURL as the date parameter, so
     * the signature and the URL carry the same date.
     */
    private String currentDate;
    private Context context;
    private boolean playlistPending;
    private JSONObject playlistJson;

    /**
     * Leaves context and httpClient null, so only the static stringToHMACSHA1 works on an instance
     * built this way.
     */
    public ContentAuthenticationManager() {
    }
    
    public ContentAuthenticationManager(Context context,
    		HttpClient httpClient) {
        super();
        this.context = context;
        this.httpClient = httpClient;
    }

	/**
	 * Returns null when the status is not 200 or when a network or JSON error is logged. Only the
	 * first line of the body is parsed as JSON.
	 */
	public String getSKey(String session, String url) {
        String encoded = null;
		HttpPost request = new HttpPost(this.context.getResources().getString(R.string.audio_server) + "/skey");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		try {
	        nvps.add(new BasicNameValuePair("sid", session));
			request.setEntity(new UrlEncodedFormEntity(nvps));
	        HttpResponse response = this.httpClient.execute(request);
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		        InputStream content = response.getEntity().getContent();
		        BufferedReader jsonReader = new BufferedReader(new InputStreamReader(content));
		        String jsonAsString = jsonReader.readLine();
		        JSONObject json = new JSONObject(jsonAsString);
		        JSONArray names = json.names();
		        JSONArray values = json.toJSONArray(names);
		        String rawSKey = null;
		        // names() and toJSONArray(names) line up index by index, so values.getString(i)
		        // belongs to names.getString(i); keys other than current_date and skey are
		        // ignored.
		        for (int i=0; i < values.length(); i++) {
		        	String name = names.getString(i);
		        	if (name.equals("current_date")) {
		        		this.currentDate = values.getString(i);
		        	} else if (name.equals("skey")) {
		        		rawSKey = values.getString(i); 
		        	}
		        }
		        
		        // Signs the url with the audio_server prefix removed, followed by currentDate: a
		        // url of server + "/a/1.mp3" with date D signs "/a/1.mp3D". The bytes of the
		        // 40-character hex digest are Base64 encoded, not the raw 20-byte MAC.
		        byte[] skeyHash = stringToHMACSHA1(url.replace(this.context.getResources().getString(R.string.audio_server), "") + 
		        		this.currentDate, rawSKey).getBytes();
		        encoded = new String(Base64.encodeToString(skeyHash, Base64.NO_WRAP));
		        content.close();
	        }
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			Log.e("ContentAuthenticationManager", "ClientProtocolException " + cpe.getMessage());
		} catch (IOException ioe) {
			Log.e("ContentAuthenticationManager", "IO  e: " + ioe.toString());
			Log.e("ContentAuthenticationManager", "IOException " + ioe.getMessage());
		} catch (JSONException je) {
			Log.e("ContentAuthenticationManager", "JSON e: " + je.toString());
			Log.e("ContentAuthenticationManager", "JSONException " + je.getMessage());
		}
		return encoded;
	}
	
    /**
     * Asks for a fixed chunkSize of 20480 and throws AcoustikException for a non-200 status or any
     * network or JSON failure, so callers get a list or an exception.
     */
    public List<MobileContentChapter> getPlaylist(String contentId, String sid,
            String encrypt) throws AcoustikException {
        HttpGet getRequest = new HttpGet(context.getResources().getString(
                R.string.audio_server)
                + "/playlist/"
                + contentId
                + "?sid="
                + sid
                + "&build="
                + context.getResources().getString(R.string.build_number)
                + "&encryption=" + encrypt + "&chunkSize=20480");
        try {
            HttpResponse response = httpClient.execute(getRequest);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                Log.e("ContentAuthenticationManager", "Got status code: " + statusCode);
                throw new AcoustikException("Status " + statusCode + " - " 
                		+ statusLine.getReasonPhrase());

            } else {
                InputStream content = response.getEntity().getContent();
                BufferedReader jsonReader = new BufferedReader(
                        new InputStreamReader(content));

                String jsonAsString = jsonReader.readLine();

                // An empty body has no line; it fails like a body that is not JSON.
                if (jsonAsString == null) {
                    throw new JSONException("Empty reply from the server");
                }
                playlistJson = new JSONObject(jsonAsString);
                playlistPending = true;

                List<MobileContentChapter> playlist = new ArrayList<MobileContentChapter>();

                int i = 0;
                // Chapters are keyed by consecutive indexes starting at "0"
                while (playlistPending) {
                    // Stops at the first missing index: keys "0", "1" and "3" give two chapters,
                    // and a reply without "0" gives an empty list.
                    if (playlistJson.has(Integer.toString(i))) {
                        // The value is read as a string and parsed again, so it must be an object
                        // or its JSON text; a missing path, partNumber, chapterNumber or key
                        // throws JSONException.
                        chapterJson = new JSONObject(
                                playlistJson.getString(Integer.toString(i)));
                        MobileContentChapter chapter = new MobileContentChapter();

                        chapter.setMediaUrl(chapterJson.getString("path"));
                        chapter.setPartNumber(chapterJson
                                .getString("partNumber"));
                        chapter.setChapterNumber(chapterJson
                                .getString("chapterNumber"));
                        chapter.setKey(chapterJson.getString("key"));
                        playlist.add(chapter);
                        i++;
                    } else {
                        playlistPending = false;
                    }
                }
                content.close();
                return playlist;
            }

        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
            throw new AcoustikException("Error occurred while attempting "
                    + "to download audio. Please check network connection");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new AcoustikException("Error occurred while attempting "
                    + "to download audio. Please check network connection");
        } catch (JSONException je) {
            je.printStackTrace();
            throw new AcoustikException("Error occurred while attempting "
                    + "to download audio. Please check network connection");
        }
    }

    /**
     * Encodes key and value as ASCII and writes each MAC byte as two lowercase hex digits, giving
     * 40 characters; returns null when an exception is logged.
     */
    public static String stringToHMACSHA1(String value, String key) {
        String retVal = null;

        try {

            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("ASCII"),
                    "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] lSignatureBytes = mac.doFinal(value.getBytes("ASCII"));
            StringBuffer lSbSignature = new StringBuffer();
            for (int i = 0; i < lSignatureBytes.length; i++) {
                String lPlainSignature = Integer.toHexString(0xFF
                        & lSignatureBytes[i]);
                // toHexString drops a leading zero, so byte 0x0A gives "a" and gets a '0' in front
                // to make "0a".
                if (lPlainSignature.length() == 1) {
                    lSbSignature.append('0');
                }
                lSbSignature.append(lPlainSignature);
            }
            retVal = lSbSignature.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e("ContentAuthenticationManager", "Exception [" + e.getMessage()
                    + "]", e);
        } catch (InvalidKeyException e) {
            Log.e("ContentAuthenticationManager", "Exception [" + e.getMessage()
                    + "]", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("ContentAuthenticationManager", "Exception [" + e.getMessage()
                    + "]", e);
        }

        return retVal;
    }
	
	/**
	 * Only key and currentDate are URL-encoded; signedSKey, sid and encrypt are appended as given.
	 */
	public String buildURL(String path, String key, String signedSKey, String sid, String encrypt)
		throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append(path).append("?user=").append(URLEncoder.encode(key, "UTF-8")).append("&signature=").append(signedSKey)
				.append("&date=").append(URLEncoder.encode(this.currentDate, "UTF-8")).append("&sid=").append(sid)
				.append("&encryption=").append(encrypt);
		return sb.toString();
	}
}
