/*
 * Sends form-encoded POST requests and parses the reply body as a JSON object, and downloads
 * images as bitmaps. Both methods block the calling thread, and failures end in a null result
 * rather than an exception.
 */
package com.rennenia.adsdk.internal.con;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Connector {
	static final String agent="OFFLINEADS/ADSCLIENT";
	
	public static final JSONObject getJSONFromUrl(String gotourl,String[] params,String[] values)
	{
		InputStream is = null;
		String response="";
		StringBuilder sb=null;
		
		try {
			HttpURLConnection urlc=(HttpURLConnection)new URL(gotourl).openConnection();
			urlc.setRequestProperty("User-Agent",agent);
			urlc.setRequestMethod("POST");
			urlc.setDoInput(true);
			urlc.setDoOutput(true);
			urlc.setUseCaches(false);
			// The body is sent only when both arrays are non-null, non-empty and of equal length;
			// otherwise the POST goes out with no body.
			if(params!=null&&values!=null&&params.length>0&&params.length==values.length)
			{
				String req="";
				for(int i=0;i<params.length;i++)
				{
					// Only values are URL-encoded; names go in as given. For example, names {a,b}
					// with values {1,"x y"} build "a=1&b=x+y&".
					req=req+params[i]+"="+URLEncoder.encode(values[i], "iso-8859-1")+"&";
				}
				
				// The substring drops the trailing ampersand left by the loop.
				byte[] content=req.substring(0, req.length()-1).getBytes("iso-8859-1");
							
				urlc.setRequestProperty("Content-Length", Integer.toString(content.length));
				urlc.getOutputStream().write(content);
				urlc.getOutputStream().flush();
				urlc.getOutputStream().close();
			}
			is=urlc.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}        
        try {
            // If the connection failed, is is null and this line throws. The catch below then
            // leaves response empty, so the JSON parse fails and null is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line is rejoined with a newline because readLine strips the line ends.
                sb.append(line + "\n");
            }  
            is.close();
            response=sb.toString();
        } catch (Exception e) {
        	try { is.close(); } catch (Exception e2) { }
        }
        
        JSONObject jObj = null;
        try {
        	jObj = new JSONObject(response);            
        } catch (JSONException e) {   
        }
        
		return jObj;
	}
	
	/**
	 * Returns null on an I/O failure, and decodeStream may also return null when the data is not a
	 * decodable image.
	 */
	static final Bitmap getIMGFromUrl(String getUrl)
	{
		Bitmap imagen = null;
		try {
			URL url = new URL(getUrl);
			BufferedInputStream is = new BufferedInputStream(url.openStream());
			imagen = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e1) {
			return null;
		}
		return imagen;
	}
}
