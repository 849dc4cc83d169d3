/*
 * Sends a phrase to the public Google Translate endpoint as a GET query and reads only the first
 * line of the reply. The translation is cut from that line between its first two double quotes. A
 * reply with no line at all gives null. Any exception, including a line without two quotes, is
 * printed and falls through to returning the input.
 */
package com.renvelor.home.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

/**
 * Uses google translate to translate a String.
 * Returns the input unchanged if the request fails.
 */

public class Translator {

    protected static String translate(String input, Locale targetLocale, Locale sourceLocale) {
         try {
            Uri.Builder uriBuilder = Uri.parse("https://translate.google.com/translate_a/t")
                    .buildUpon()
                    .appendQueryParameter("client", "t")
                    .appendQueryParameter("tl", targetLocale.getLanguage())
                    .appendQueryParameter("ie", "UTF-8")
                    .appendQueryParameter("oe", "UTF-8")
                    .appendQueryParameter("multires", "1")
                    .appendQueryParameter("otf", "1")
                    .appendQueryParameter("pc", "1")
                    .appendQueryParameter("trs", "1")
                    .appendQueryParameter("ssel", "3")
                    .appendQueryParameter("tsel", "6")
                    .appendQueryParameter("sc", "1")
                    .appendQueryParameter("text", input);

            // When sourceLocale is null the "sl" parameter is left out.
            if (sourceLocale != null) {
                uriBuilder.appendQueryParameter("sl", sourceLocale.getLanguage());
            }

            URL url = new URL(uriBuilder.build().toString());

            // The network read happens on the calling thread and blocks it until the first line
            // arrives.
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String tmp = reader.readLine();
            reader.close();

            if (tmp == null) {
                return null;
            }

            // the translation is the first quoted string of the response
            int beginIndex = tmp.indexOf("\"") + 1;
            // For a reply that starts with [[["hello","hallo", beginIndex falls just after the
            // first quote and endIndex at the next quote, which gives "hello". If the line has no
            // quote, endIndex is -1 and substring throws, so the catch returns the input.
            int endIndex = tmp.indexOf("\"", beginIndex);

            return tmp.substring(beginIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }
}
