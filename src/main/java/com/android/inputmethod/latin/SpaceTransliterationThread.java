/*
 * Runs on its own thread after a keystroke and picks the next step from the typed text and the
 * static state shared through InputTextHandler and LatinIME. A space typed while a suggestion
 * result is held becomes a next-word prediction read from the word frequency database. Other text
 * typed while a result is held only turns composing off and marks one pending action. With no
 * result held, a separator either passes straight through or starts an online transliteration
 * request for the current prefix; without a network the prefix is committed as typed.
 */
package com.android.inputmethod.latin;

class SpaceTransliterationThread extends Thread{
	final CharSequence text;
	final InputTextHandler owner;
	SpaceTransliterationThread(InputTextHandler inputTextHandler,  CharSequence    text){
		this.owner = inputTextHandler;
		this.text = text;
	}
	
    @Override
    public void run(){
    	super.run();

	    	// Any space marks one pending action; the prediction path below resets this to zero
	    	// once it has used the space.
	    	if(text.toString().equalsIgnoreCase(" ")){
	       			InputTextHandler.pendingCount = 1;
	    	}
	       		
	       		
			// Needs both a space and a held suggestion result; a space with no result falls
			// through to the last branch instead.
			if(text.toString().equalsIgnoreCase(" ") && (!InputTextHandler.suggestionResult.equalsIgnoreCase("")) ){
				
				if(LatinIME.predictionEnabled){
					LatinIME.wordFrequencyDatabase.openReadableDatabase();
					InputTextHandler.candidates = LatinIME.wordFrequencyDatabase.getSuggestionIds(InputTextHandler.lastSuggestion);
					InputTextHandler.suggestions.clear();
					InputTextHandler.pendingCount = 0;
					
				if(InputTextHandler.candidates.size()>0){
					// Starts at the current size and adds nulls until the size reaches six, so a
					// list of two ids gets four nulls (i = 2, 3, 4, 5).
					for (int i = InputTextHandler.candidates.size(); (i <= 5); i++) {
				           // pad the id list so the five-id lookup always has entries
						InputTextHandler.candidates.add(null);
				        }
					InputTextHandler.alternateSuggestions = LatinIME.wordFrequencyDatabase.getSuggestionsString(InputTextHandler.candidates);
					InputTextHandler.hasAlternates = true;
					owner.showSuggestionList(text);
				}else{
					InputTextHandler.alternateSuggestions = "";
					InputTextHandler.hasAlternates = false;
					InputTextHandler.lastSuggestion= "";
				}
				}
			} else if (!InputTextHandler.suggestionResult.equalsIgnoreCase("")) {
	       
		    		owner.composingEnabled = false;
	    		InputTextHandler.hasAlternates = false;
				InputTextHandler.pendingCount = 1;
		       		
			} else {
				    
	        	owner.composingEnabled = true;
				InputTextHandler.hasAlternates = false;
				
				if(owner.isNetworkAvailable()){
	        	
					if((text.toString().equalsIgnoreCase(" ") || (InputTextHandler.separators.contains(text.toString())))&&(!(text.toString().equalsIgnoreCase(""))) && (!text.toString().isEmpty())){
					// When the prefix is itself only a space or separator there is nothing to
					// transliterate, so the text is committed with transliterationActive switched
					// off around handleText, and the strip is cleared.
					if((InputTextHandler.currentPrefix.toString().equalsIgnoreCase(" ")) || (InputTextHandler.separators.contains(InputTextHandler.currentPrefix.toString()))){
						InputTextHandler.lastSuggestion = "";
			            LatinIME.transliterationActive = false;
			            owner.handleText(text, 1);
			            InputTextHandler.lastSuggestion = "";
			            LatinIME.transliterationActive = true;
			            
			            InputView.suggestionStrip.setSuggestions("");
			            
					}else if (InputTextHandler.currentPrefix.length() > 0) 
	        		{
						InputTextHandler.lookupInProgress  = true;
                		LatinIME.fetchTask = new TransliterationFetchTask();
        				LatinIME.fetchTask.execute();
						String urlString="http://www.google.com/inputtools/request?ime=transliteration%5Fen%5Fbn&text="+InputTextHandler.currentPrefix+"&num=5&cp=0&cs=0&ie=utf-8&oe=utf-8&nocache=1355671585459";
						
						InputTextHandler.lookupInProgress = true;
						// The request thread downloads the candidates and hands them to
						// InputTextHandler with mode 1 and commit set, together with the typed
						// separator and lastTyped.
						owner.requestThread = new TransliterationRequestThread(owner, urlString, owner.inputConnection, 1, true, text , owner.lastTyped);
        		    	owner.requestThread.start();
						
		        	}
					}
	        	}else{

	        		// Offline, the pending prefix plus the last typed character is committed
	        		// untransliterated, and the strip shows a message instead of candidates.
	        		InputTextHandler.lastSuggestion = "";
		            LatinIME.transliterationActive = false;
		            owner.handleText(InputTextHandler.currentPrefix + String.valueOf(owner.lastTyped), 1);
		            InputTextHandler.lastSuggestion = "";
                    LatinIME.transliterationActive = true;
                    
                    InputView.suggestionStrip.setSuggestions("No Internet Connection..");

	        	}
			}
    }
     

}
