/*
 * Serializes input-method events on the owner's message queue: it posts delayed commits, clears,
 * keyboard reloads, suggestion results and shift updates, and dispatches each by its code back to
 * the owning LatinIME. Deferred lifecycle calls are kept as pending flags and replayed by
 * flushPending in a fixed order the next time a call gets through. The marker is armed in three
 * steps: onInputViewClosed marks the view closed, a restarting onStartInputView then sets
 * restartPending, and the next onStartInput posts message 1.
 */
package com.android.inputmethod.latin;

import android.content.res.Resources;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.EditorInfoUtils;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.utils.OwnerHandler;

public final class SuggestionHandler extends OwnerHandler {
   
      private boolean pendingStop;
      private boolean restartPending;
      private boolean pendingFinish;
      private boolean pendingStart;
      private EditorInfo lastInfo;
      /**
       * Delay in milliseconds shared by the delayed commit (code 2) and the delayed clear (code
       * 4); both delays are zero until loadConfig runs.
       */
      private int commitDelay;
      private int reloadDelay;
      /**
       * Width in milliseconds of the window that isRecentTouch measures against lastTouchTime.
       */
      private long touchWindow;
      private long lastTouchTime;
      private boolean inputClosed;

      public SuggestionHandler(LatinIME ime) {
         super(ime);
      }

      /**
       * Replays the deferred calls in a fixed order: finish view, then finish input, then start
       * view. It then clears all three flags so none runs twice, and it passes the pending stop
       * flag on to the finish-view call.
       */
      private void flushPending(LatinIME ime, EditorInfo info, boolean restarting) {
         if(pendingFinish) {
            ime.onFinishInputViewInternal(pendingStop);
         }

         if(pendingStop) {
            ime.onFinishInputInternal();
         }

         if(pendingStart) {
            ime.onStartInputViewInternal(info, restarting);
         }

         this.clearPending();
      }

      private void clearPending() {
         pendingFinish = false;
         pendingStop = false;
         pendingStart = false;
      }

      /**
       * Reads the three timings from resources and starts a fresh current word; any delayed
       * message posted before this call uses a zero delay.
       */
      public void loadConfig() {
         InputTextHandler.currentWord = new StringBuilder();
         Resources res = ((LatinIME)this.getOwner()).getResources();
         this.commitDelay = res.getInteger(R.integer.suggestion_commit_delay);
         this.reloadDelay = res.getInteger(R.integer.suggestion_reload_delay);
         this.touchWindow = res.getInteger(R.integer.suggestion_touch_window);
      }

      public void onStartInputView(EditorInfo info, boolean restarting) {
         if(this.hasMessages(1)) {
            this.pendingStart = true;
         } else {
            // Only a restart after the view was closed arms the marker, and the next onStartInput
            // consumes restartPending.
            if(this.inputClosed && restarting) {
               this.inputClosed = false;
               this.restartPending = true;
            }

            LatinIME ime = (LatinIME)this.getOwner();
            this.flushPending(ime, info, restarting);
            ime.onStartInputViewInternal(info, restarting);
         }
      }

      public void postSuggestion(SuggestionResult result) {
         this.obtainMessage(6, result).sendToTarget();
      }

      /**
       * Replaces any queued code-3 message so only the newest result is shown; arg1 0 with arg2 1
       * tells handleMessage that the object is a result-and-text pair.
       */
      public void postSuggestionText(SuggestionResult result, String text) {
         this.removeMessages(3);
         this.obtainMessage(3, 0, 1, new Pair(result, text)).sendToTarget();
      }

      /**
       * arg1 1 means the flag is true and 2 means it is false; a non-zero arg1 sends handleMessage
       * to the flagged display.
       */
      public void postSuggestionFlag(SuggestionResult result, boolean flag) {
         this.removeMessages(3);
         this.obtainMessage(3, flag?1:2, 0, result).sendToTarget();
      }

      public void onInputFinished(boolean finishingInput) {
         if(this.hasMessages(1)) {
            this.pendingFinish = true;
         } else {
            ((LatinIME)this.getOwner()).onFinishInputViewInternal(finishingInput);
            this.lastInfo = null;
         }
      }

      public void postUpdateKeyboard(boolean flag, int value) {
         this.removeMessages(7);
         this.sendMessage(this.obtainMessage(7, flag?1:0, value, null));
      }

      public void postDelayedCommit() {
         this.sendMessageDelayed(this.obtainMessage(2), this.commitDelay);
      }

      public void onStartInput(EditorInfo info, boolean restarting) {
         // A repeat start for the same editor while the marker is queued only drops pending calls
         // and skips the start itself.
         if(this.hasMessages(1) && EditorInfoUtils.isSameEditor(info, this.lastInfo)) {
            this.clearPending();
         } else {
            if(this.restartPending) {
               this.restartPending = false;
               this.clearPending();
               // Message 1 only marks a pending restart; while it is queued other calls are deferred.
               this.sendMessageDelayed(this.obtainMessage(1), 800L);
            }

            LatinIME ime = (LatinIME)this.getOwner();
            this.flushPending(ime, info, restarting);
            ime.onStartInputInternal(info, restarting);
            this.lastInfo = info;
         }
      }

      public void postReset() {
         this.sendMessage(this.obtainMessage(5));
      }

      public void postDelayedClear() {
         this.removeMessages(4);
         this.sendMessageDelayed(this.obtainMessage(4), this.commitDelay);
      }

      public void cancelDelayedCommit() {
         this.removeMessages(2);
      }

      public boolean hasPendingCommit() {
         return this.hasMessages(2);
      }

      public boolean hasPendingReset() {
         return this.hasMessages(5);
      }

      public void postDelayedFlush() {
         this.removeMessages(0);
         this.sendMessageDelayed(this.obtainMessage(0), this.reloadDelay);
      }

      /**
       * Dispatches by code: 0 reloads the keyboard view, 1 does nothing, 2 commits, 3 shows a
       * result, 4 clears, 5 resets and schedules a commit, 6 delivers a suggestion and 7 updates
       * the shift state. For code 3, arg1 0 with arg2 1 carries a pair, arg1 0 with any other arg2
       * shows a plain result, and arg1 1 or 2 sets the flag to true or false.
       */
      @Override
      public void handleMessage(Message message) {
         boolean flag = true;
         LatinIME ime = (LatinIME)this.getOwner();
         MainKeyboardView keyboardView = ime.keyboardView;
         switch(message.what) {
         case 0:
            keyboardView.onDelayedReload();
            return;
         case 1:
         default:
            return;
         case 2:
            ime.onDelayedCommit();
            return;
         case 3:
            if(message.arg1 == 0) {
               if(message.arg2 == 1) {
                  Pair pair = (Pair)message.obj;
                  SuggestionResult pairResult = (SuggestionResult)pair.first;
                  String text = (String)pair.second;
                  ime.onSuggestionText(pairResult, text);
                  return;
               }

               SuggestionResult plainResult = (SuggestionResult)message.obj;
               ime.showSuggestionResult(plainResult);
               return;
            }

            SuggestionResult flaggedResult = (SuggestionResult)message.obj;
            if(message.arg1 != 1) {
               flag = false;
            }

            ime.showSuggestionResult(flaggedResult, flag);
            return;
         case 4:
            if(LatinIME.suggestionsEnabled) {
               InputTextHandler.suggestions.clear();
            }

            ime.onDelayedClear();
            return;
         case 5:
            ime.onReset();
            this.postDelayedCommit();
            return;
         case 6:
            SuggestionResult result = (SuggestionResult)message.obj;
            ime.onSuggestion(result);
            return;
         case 7:
            if(message.arg1 != 1) {
               flag = false;
            }

            ime.updateShiftState(flag, message.arg2);
            return;
         }
      }

      public void markTouch() {
         this.lastTouchTime = SystemClock.uptimeMillis();
      }

      public void clearTouch() {
         this.lastTouchTime = 0L;
      }

      /**
       * True when the last markTouch lies within touchWindow: with a window of 300, a touch at
       * 10000 and the time now at 10200, 200 < 300 gives true.
       */
      public boolean isRecentTouch() {
         return SystemClock.uptimeMillis() - this.lastTouchTime < this.touchWindow;
      }

      /**
       * Drops the marker and every deferred call, so nothing queued before the view closed is
       * replayed later.
       */
      public void onInputViewClosed() {
         this.removeMessages(1);
         this.clearPending();
         this.inputClosed = true;
         LatinIME ime = (LatinIME)this.getOwner();
         if(ime.isInputViewShown()) {
            ime.keyboardView.resetOnClose();
         }

      }

      public void onFinishInput() {
         if(this.hasMessages(1)) {
            this.pendingStop = true;
         } else {
            LatinIME ime = (LatinIME)this.getOwner();
            this.flushPending(ime, null, false);
            ime.onFinishInputInternal();
         }
      }
}
