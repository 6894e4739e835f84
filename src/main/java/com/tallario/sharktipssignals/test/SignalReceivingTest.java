/*
 * Generates numbered mock signals, stores each through SignalDAO and shows it as a notification,
 * so signal storage and display can be exercised without a real incoming message. A counter in the
 * single shared instance keeps numbering signals across calls.
 */
package com.tallario.sharktipssignals.test;

import android.content.Context;

import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.notification.SignalNotification;
import com.tallario.sharktipssignals.persistence.SignalDAO;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SignalReceivingTest {

  private static SignalReceivingTest instance;
  private int counter = 0;

    private SignalReceivingTest(){}

    public static SignalReceivingTest getInstance(){

        if (instance == null) {
            synchronized (SignalReceivingTest.class) {
                if (instance == null) {
                    instance = new SignalReceivingTest();
                }
            }
        }
        return instance;
    }

    public void initSignal(Context context){

        Signal mockupS = this.createSignal();
        handleMockupSignal(context, mockupS);
    }

    public void init10Signals(Context context){
        // Each pass creates a new signal, so ten passes raise the counter by ten and every stored
        // signal gets its own number.
        for (int i = 0; i<10; i++) {

            Signal mockupS = this.createSignal();
            handleMockupSignal(context, mockupS);
        }
    }

    private void handleMockupSignal(Context context, Signal signal){

        SignalDAO dataSource = new SignalDAO(context);
        Signal writtenSignal = dataSource.write(signal);
        dataSource.close();
        // The notification uses the signal returned by write, not the input, and is shown after
        // the data source has been closed.
        SignalNotification.show(context, writtenSignal);
    }

    private Signal createSignal(){
        counter++;
        Signal mockup = new Signal();
        GregorianCalendar mockupDate = new GregorianCalendar();
        // The month is the counter modulo 12, using Calendar's zero-based months: counter 1 gives
        // February and counter 12 gives January; the same date serves as both sent and received
        // time.
        mockupDate.set(Calendar.MONTH, counter%12);
        String body = counter + " get in 1.5230.\n\nstop loss- 1.5285.\n\ntake profit- 1.5130\n\nYou can open a position using the signal details in your trading account.";
        mockup.setMessageId("msID: " + counter + " ")
                .setTitle(counter + " EUR/USD Long/ Short \u2013 Future/Market")
                .setBody(body)
                .setReceivedTime(mockupDate)
                .setSentTime(mockupDate);

        return mockup;
    }
}
