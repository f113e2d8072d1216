// Stand-in for the maker's social SDK's HTTP client: posts jsonData and keeps the reply in outJson.
// The system property tidda.rest.host (host:port) points it at another server, e.g. this machine.
package com.ts.social;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TiddaRestService
{
	String host;
	public int port = 80;
	public String jsonData = "";
	public String outJson = "";

	public TiddaRestService(String host)
	{
		this.host = host;
	}

	public void executePostRequest(String uri) throws Exception
	{
		String server = System.getProperty("tidda.rest.host", host + ":" + port);
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + server + uri).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = con.getOutputStream())
		{
			out.write(jsonData.getBytes("UTF-8"));
		}
		try (InputStream in = con.getInputStream())
		{
			outJson = new String(in.readAllBytes(), "UTF-8");
		}
	}
}
