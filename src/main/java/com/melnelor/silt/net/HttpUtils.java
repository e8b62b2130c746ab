/*
 * Sends HTTP GET and POST requests and returns the response body as a string. toServer handles
 * each request before it goes out, so the silt.server property can redirect it. get runs on the
 * shared static client, rethrows any failure and joins body lines with nothing between them. The
 * POST methods go through execute, which uses a fresh client per call and prints errors instead of
 * throwing them, returning an empty string in their place.
 */
package com.melnelor.silt.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtils
{
    /**
     * Used only by get; it lives for the whole process and is reused across calls.
     */
    private static HttpClient client = new DefaultHttpClient();

    private static String execute(HttpRequestBase request)
    {
        // Stays empty when the request fails, when the response has no entity, or when the body is
        // empty.
        String s = "";
        InputStream stream = null;
        // A new client per call; its connection manager is shut down after the finally block.
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpResponse response = httpClient.execute(toServer(request));
            if (response != null)
            {
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    stream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line = reader.readLine();
                    String text = "";
                    // Every line, including the last, gets the platform separator, so lines a and
                    // b come back as a, separator, b, separator.
                    for (; line != null; line = reader.readLine())
                        text = text + line + System.getProperty("line.separator");
                    reader.close();
                    if (text.length() > 0)
                        s = text;
                }
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            // Failures are printed and not rethrown, so the caller sees only the empty string.
            ex.printStackTrace();
        }
        catch (ClientProtocolException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        httpClient.getConnectionManager().shutdown();
        return s;
    }

    /**
     * params holds name, value pairs; an odd trailing element is ignored, so {"a","1","b"} sends
     * only a=1. The query is appended straight to url, so url must already end with '?' or '&'.
     */
    public static String get(String url, String... params) throws IOException
    {
        try
        {
            List list = new ArrayList();
            for (int i = 0; i < params.length / 2; i++)
                list.add(new BasicNameValuePair(params[i * 2], params[i * 2 + 1]));
            // For params a and 1 the URL becomes url followed by a=1, with values percent-encoded
            // as UTF-8.
            HttpGet request = new HttpGet(url + URLEncodedUtils.format(list, "UTF-8"));
            HttpEntity entity = client.execute(toServer(request)).getEntity();
            if (entity != null)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
                StringBuilder builder = new StringBuilder();
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    // Line breaks are dropped, so lines a and b come back as ab.
                    builder.append(line);
                }
                String result = builder.toString();
                // Releases the connection so the shared client can reuse it for the next call.
                entity.consumeContent();
                return result;
            }
            return "";
        }
        catch (Throwable t)
        {
            // Any failure, checked or not, reaches the caller unchanged and unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * params holds the name-value pairs, form-encoded as UTF-8.
     */
    public static String postForm(String url, List params) throws IOException
    {
        HttpPost post = new HttpPost(url);
        try
        {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw sneakyThrow(ex);
        }
        // Unlike get, a failed POST returns an empty string instead of throwing.
        return execute(post);
    }

    public static String postMultipart(String url, List params, List files)
    {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (NameValuePair param : (List<NameValuePair>) params)
        {
            String name = param.getName();
            String value = param.getValue();
            ContentType contentType = ContentType.DEFAULT_TEXT;
            // Each pair becomes its own text part, named after the pair's name.
            builder.addPart(name, new StringBody(value, contentType));
        }

        for (File file : (List<File>) files)
        {
            ContentType contentType = ContentType.DEFAULT_BINARY;
            String fileName = file != null ? file.getName() : null;
            // Every file goes under the same part name, file. A null entry is given a null file
            // name.
            builder.addPart("file", new FileBody(file, contentType, fileName));
        }

        HttpEntity entity = builder.build();
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return execute(post);
    }

    /**
     * Every request goes out here. The system property silt.server (e.g. http://127.0.0.1:8080),
     * when set, replaces the scheme, host and port of the request's URL; path and query stay.
     */
    private static HttpRequestBase toServer(HttpRequestBase request)
    {
        String server = System.getProperty("silt.server");
        if (server != null)
        {
            URI uri = request.getURI();
            // The raw path and query are reused, so their percent-encoding is kept as it was.
            request.setURI(URI.create(server + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "")));
        }
        return request;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original object is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
