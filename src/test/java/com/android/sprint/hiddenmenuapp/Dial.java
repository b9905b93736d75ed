package com.android.sprint.hiddenmenuapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the host puts a technician's Sprint phone (Host.putPhone) on the stand-ins and dials
 * a secret code, and the screens that open are printed. Run by name, not by the plain test command:
 * mvn test -Dtest=Dial -Dcode=3282 [-Dtaps=2,0] [-Dlte=0]
 */
public class Dial extends Host {

    @Test
    public void start() throws InterruptedException {
        lteDevice(!"0".equals(System.getProperty("lte", "1")));
        putPhone();
        dial(System.getProperty("code", "3282"));
        Activity screen = next();
        show(screen);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (screen == null || tap.trim().isEmpty()) {
                break;
            }
            System.out.println("== tap row " + tap.trim());
            screen = tap(screen, Integer.parseInt(tap.trim()));
            show(screen);
        }
    }

    private void show(Activity screen) throws InterruptedException {
        if (screen == null) {
            System.out.println("== nothing opens");
            return;
        }
        Thread.sleep(1100); // the engineering screens refresh once a second
        idle();
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        printTexts(screen.getWindow().getDecorView());
        if (list(screen.getWindow().getDecorView()) != null) {
            for (String row : rows(screen)) {
                System.out.println("   " + row);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof ListView) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
