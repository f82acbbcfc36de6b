package com.pelvinex.checkout.address;

import com.pelvinex.checkout.event.signup.ThmSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and moves its work onto the profiler's Handler, so the flag write and
 * the event post happen on the thread that owns that Handler.
 */
final class ProfileTimeoutTask extends TimerTask {
    private FraudProfiler outer;

    ProfileTimeoutTask(FraudProfiler fraudProfiler) {
        super();
        outer = fraudProfiler;
    }

    @Override
    public final void run() {
        // FraudProfiler.reset() drops the handler without cancelling the timer, so a task still
        // pending then posts nothing.
        if (this.outer.handler == null) {
            return;
        }
        this.outer.handler.post(new Runnable() {
        	private static final byte[] scrambledData = {112, 34, 99, 84, -12, 5, -25, 21, 4, -8, 10, 6, -1, -32, 21, 4, -8, 13,
                    -82, 83, -14, 15};

        	// Decodes a string from the scrambled table.
        	private static String decodeString(int value, int index, int length) {
        		value = 4 * value + 116;
        		index = 2 * index + 4;
        		length = 3 * length + 19;

        		int i1 = 0;
        		byte[] data = scrambledData;
        		byte[] msg = new byte[length];

        		length--;
        		while (true) {
        			msg[i1] = (byte) value;
        			if (i1++ == length) {
        				return new String(msg, 0);
        			}
        			byte step = data[index];
        			index++;
        			value += step;
        		}
        	}


            @Override
            public final void run() {
                int start = scrambledData[12] + 1;
                decodeString(start, start, start).intern();

                // Mark profiling as finished so a late completion callback is ignored.
                FraudProfiler.profileCompleted = true;

                // Uses the same event type as a real completion, so listeners carry on either way
                // and cannot tell that a timeout happened.
                EventBus.getDefault().post(new ThmSuccessEvent());
            }
        	
        });
    }
    
}
