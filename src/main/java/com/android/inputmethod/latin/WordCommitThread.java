/*
 * Handles a committed word on its own thread using the shared InputTextHandler state. A space
 * typed while a suggestion result is held loads up to five next-word predictions for
 * lastSuggestion and shows them, or clears the alternates when there are none. Other text typed
 * while a result is held turns composing off and shows the suggestion list again.
 */
package com.android.inputmethod.latin;

class WordCommitThread extends Thread{
	final CharSequence text;
	final InputTextHandler owner;
	WordCommitThread(InputTextHandler inputTextHandler,CharSequence    text){
		this.owner = inputTextHandler;
		this.text = text;
	}
	
    @Override
    public void run(){
    	super.run();
    	 // Unlike SpaceTransliterationThread, this path runs whatever the value of
    	 // LatinIME.predictionEnabled and leaves pendingCount unchanged.
    	 if((text.toString().equalsIgnoreCase(" ")) && (!InputTextHandler.suggestionResult.equalsIgnoreCase(""))){
				
					LatinIME.wordFrequencyDatabase.openReadableDatabase();
					InputTextHandler.candidates = LatinIME.wordFrequencyDatabase.getSuggestionIds(InputTextHandler.lastSuggestion);
					InputTextHandler.suggestions.clear();
					
				if(InputTextHandler.candidates.size()>0){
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

	    	}else if (!InputTextHandler.suggestionResult.equalsIgnoreCase("")) {
	    		owner.composingEnabled = false;
	    		
	    		owner.showSuggestionList(text);
	    		InputTextHandler.hasAlternates = false;
        	}
    }
     

}
