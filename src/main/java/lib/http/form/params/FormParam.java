/*
 * A subclass of BasicNameValuePair that only passes name and value on to the parent constructor.
 */
package lib.http.form.params;

import org.apache.http.message.BasicNameValuePair;

/**
 * One name-value pair of a posted form.
 */
public class FormParam extends BasicNameValuePair {
    public FormParam(String name, String value) {
        super(name, value);
    }
}
