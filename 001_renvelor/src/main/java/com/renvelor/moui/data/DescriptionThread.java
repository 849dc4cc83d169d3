/*
 * Downloads a news RSS feed in the device language and cuts out up to six <description> bodies in
 * feed order. It trims their HTML and posts each one to the owner's handler as a Message whose
 * arg1 is its 1-based position and whose obj is the text. This runs on its own thread, and any
 * exception ends the loop after printing a stack trace.
 */
package com.renvelor.moui.data;

import android.os.Message;
import android.text.Html;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

class DescriptionThread extends Thread {
    final DescriptionSearch owner;

    DescriptionThread(DescriptionSearch owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // A locale string such as "de_DE" is cut to "de" for the hl parameter.
            String language = Locale.getDefault().toString();
            if(language.contains("_"))
                language = language.substring(0,language.indexOf("_"));
            URL lookup = new URL("http://news.google.de/news/feeds?output=rss&hl="+language);
            BufferedReader in = new BufferedReader(new InputStreamReader(lookup.openStream()));
            // Lines are joined without separators, so tags split across lines still match.
            String googleNews = "";
            String responseLine = "";
            while( (responseLine = in.readLine()) != null ){
                googleNews += responseLine;
            }
            in.close();
            int count = 1;
            int startPos=0;
            // send at most six news descriptions
            while(startPos <= googleNews.length() && googleNews.substring(startPos).contains(owner.descriptionStart) && count <= 6){
                int start = googleNews.indexOf(owner.descriptionStart, startPos);
                int end = googleNews.indexOf(owner.descriptionEnd, start+owner.descriptionStart.length());
                String content = googleNews.substring(start+owner.descriptionStart.length(), end);
                // The description holds escaped markup; fromHtml turns the entities back into
                // literal tags, which the font and td searches below look for.
                content = Html.fromHtml(content).toString();
                int firstFont = content.indexOf("<font size");
                int secondFont = content.indexOf("<font size",firstFont+1);
                int thirdFont = content.indexOf("<font size",secondFont+1);

                int fourthFont = content.indexOf("<font size",thirdFont+1);
                // Finds the second-to-last "</font>": the search runs on the text cut just before
                // the last one.
                int lastFontEnd = content.substring(0,Math.max(0,content.lastIndexOf("</font>")-1)).lastIndexOf("</font>");
                // cut the middle font blocks and the first table cell
                if( fourthFont>0&& lastFontEnd>0){
                    String substr = content.substring(0,fourthFont);
                    String substr2 = content.substring(lastFontEnd);
                    content = substr+substr2;
                    int tdStart = content.indexOf("<td");
                    int tdEnd = content.indexOf("</td>");
                    substr =  content.substring(0,tdStart);
                    substr2 = content.substring(tdEnd);
                    content = substr+substr2;
                }

                content = content.replace("<img alt=\"\" height=\"1\" width=\"1\" />","");
                Message msg = new Message();
                msg.arg1 = count;
                msg.obj = content;
                owner.handler.sendMessage(msg);
                count++;
                // Resumes just past this opening tag so the next indexOf finds the following
                // description.
                startPos = start+owner.descriptionStart.length()+1;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
