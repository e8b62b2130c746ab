package com.melnelor.silt.net;

import a.a.a.a.a.a.d;
import a.a.a.a.a.e;
import a.a.a.a.a.j;
import a.a.a.a.b;
import a.a.a.g;
import a.a.a.h;
import a.a.a.i;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
     * Used only by get; execute builds and shuts down its own client on every call.
     */
    private static HttpClient client = new DefaultHttpClient();

    /**
     * Returns the body with a line separator after every line. It returns "" when there is no
     * response, the body is empty or a caught exception occurs; caught exceptions are only
     * printed.
     */
    private static String execute(HttpRequestBase request)
    {
        String s = "";
        InputStream stream = null;
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams();
        h version = h.c;
        httpClient.getParams();
        try
        {
            g response = httpClient.execute(request);
            if (response != null)
            {
                a.a.a.d entity = response.a();
                if (entity != null)
                {
                    stream = entity.a();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line = reader.readLine();
                    String text = "";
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
            // The stream is closed even when reading failed.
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
        // Releases this call's own client; the shared client stays open.
        httpClient.getConnectionManager().shutdown();
        return s;
    }

    /**
     * as holds name, value pairs; an odd trailing element is ignored, so {"a","1","b"} sends only
     * a=1. The query is appended straight to s, so s must already end with '?' or '&'.
     */
    public static String get(String s, String... as)
    {
        try
        {
            List list = new ArrayList();
            for (int i = 0; i < as.length / 2; i++)
                list.add(new a.a.a.b.e(as[i * 2], as[i * 2 + 1]));
            client.getParams();
            h version = h.c;
            client.getParams();
            HttpGet request = new HttpGet(s + URLEncodedUtils.format(list, "UTF-8"));
            a.a.a.d entity = client.execute(request).a();
            if (entity != null)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.a()));
                StringBuilder builder = new StringBuilder();
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    // Lines are joined with no separator, unlike execute.
                    builder.append(line);
                }
                String result = builder.toString();
                entity.b();
                return result;
            }
            return "";
        }
        catch (Throwable t)
        {
            // Any failure, checked or not, reaches the caller unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * list holds the name-value pairs, form-encoded as UTF-8.
     */
    public static String postForm(String s, List list)
    {
        HttpPost post = new HttpPost(s);
        try
        {
            post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw sneakyThrow(ex);
        }
        return execute(post);
    }

    public static String postMultipart(String s, List list, List list1)
    {
        j builder = j.a();
        builder.a(e.b);
        for (i param : (List<i>) list)
        {
            String name = param.a();
            String value = param.b();
            b contentType = b.m;
            builder.a(name, new a.a.a.a.a.a.e(value, contentType));
        }

        // Every file goes under the same part name "file"; a null file gets a null file name.
        for (File file : (List<File>) list1)
        {
            b contentType = b.n;
            String fileName = file != null ? file.getName() : null;
            builder.a("file", new d(file, contentType, fileName));
        }

        a.a.a.d entity = builder.b();
        HttpPost post = new HttpPost(s);
        post.setEntity(entity);
        return execute(post);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException, so this unchecked cast lets a checked throwable pass
        // undeclared; the return type lets callers write throw.
        throw (T) thrown;
    }
}
