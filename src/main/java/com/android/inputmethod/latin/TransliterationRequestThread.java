/*
 * Fetches transliteration candidates over HTTP on a background thread and passes the response body
 * to handleSuggestionResponse with the arguments captured at construction. Any failure stops the
 * progress task and shows an error entry in the suggestion strip. It also commits the pending
 * prefix plus lastTyped untransliterated and then clears the prefix. Each run creates its own HTTP
 * client, and the finally block shuts down its connection manager on every path.
 */
package com.android.inputmethod.latin;

import android.view.inputmethod.InputConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TransliterationRequestThread extends Thread{
	
	final InputTextHandler owner;
	String url;
	String body = null;
	/**
	 * Passed unchanged to handleSuggestionResponse; SpaceTransliterationThread passes 1.
	 */
	int mode = 0;
	HttpClient client=null;
	HttpResponse response=null;
	CharSequence typed;
	CharSequence lastTyped;
	InputConnection connection;
	boolean commit;
	
	public TransliterationRequestThread(final InputTextHandler owner, String url, InputConnection inputConnection, int mode, boolean commit, CharSequence typed, CharSequence lastTyped){
		this.owner = owner;
		// The URL is trimmed before HttpGet parses it; a URL that HttpGet cannot parse ends up in
		// the IllegalArgumentException branch below.
		this.url = url.trim();
		connection = inputConnection;
		this.mode = mode;
		this.commit = commit;
		this.typed = typed;
		this.lastTyped = lastTyped;
	}
	
	@Override
	public void run() {
		client = new DefaultHttpClient();
		try {

			HttpGet request = new HttpGet(this.url);
			
			response =  client.execute(request);
			StatusLine status = response.getStatusLine();
			// A non-200 status is turned into an IOException so it takes the same error path as a
			// network failure; the entity stream is closed first to release the connection.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());
			}
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			response.getEntity().writeTo(ostream);
			ostream.close();
			// If the thread was interrupted during the download, the body is dropped and no
			// suggestion handling happens.
			if(!isInterrupted()){
			body = ostream.toString();
				
				owner.handleSuggestionResponse(body, connection, commit, mode, typed, lastTyped);
			}
		} catch (ClientProtocolException e) {
			InputTextHandler.lookupInProgress = false;
			InputTextHandler.lookupInProgress = false;
        	LatinIME.fetchTask.cancel(true);
    		InputTextHandler.suggestions.clear();
    		InputTextHandler.suggestions.add("Service not working right now..4");
    		InputView.suggestionStrip.setSuggestionList(InputTextHandler.suggestions,true,true);
            LatinIME.transliterationActive = false;
            // transliterationActive is cleared around handleText so the prefix is committed as
            // typed, and currentPrefix is reset afterwards so the next word starts empty.
            this.owner.handleText(InputTextHandler.currentPrefix + this.lastTyped, 1);
            InputTextHandler.currentPrefix = "";
            LatinIME.transliterationActive = true;
        	e.printStackTrace();
        } catch (IOException e) {
        	InputTextHandler.lookupInProgress = false;
        	InputTextHandler.lookupInProgress = false;
        	LatinIME.fetchTask.cancel(true);
    		InputTextHandler.suggestions.clear();
    		InputTextHandler.suggestions.add("Service not working right now..");
    		InputView.suggestionStrip.setSuggestionList(InputTextHandler.suggestions,true,true);
            LatinIME.transliterationActive = false;
            this.owner.handleText(InputTextHandler.currentPrefix + this.lastTyped, 1);
            InputTextHandler.currentPrefix = "";
            LatinIME.transliterationActive = true;
 			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			InputTextHandler.lookupInProgress = false;
			InputTextHandler.lookupInProgress = false;
        	LatinIME.fetchTask.cancel(true);
    		InputTextHandler.suggestions.clear();
    		InputTextHandler.suggestions.add("Service not working right now..7");
    		InputView.suggestionStrip.setSuggestionList(InputTextHandler.suggestions,true,true);
            LatinIME.transliterationActive = false;
            this.owner.handleText(InputTextHandler.currentPrefix + this.lastTyped, 1);
            InputTextHandler.currentPrefix = "";
            LatinIME.transliterationActive = true;
			e.printStackTrace();
			
        } finally {
			client.getConnectionManager().shutdown();
		}
		
	}
 }
