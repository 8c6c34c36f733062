package com.prisavan;

import static org.junit.Assert.*;

import android.content.Intent;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SplashActivity;
import com.prisavan.loginandregister.AdvertisementOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRunner {

    @Test
    public void launcherOpensAdScreenThenHome() throws Exception {
        launch(SplashActivity.class);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AdvertisementOneActivity.class.getName(), started[0].getComponent().getClassName());
        AdvertisementOneActivity ad = launch(started[0]);
        System.out.println(texts(ad.getWindow().getDecorView()));
        MainActivity main = launch(new Intent(ad, MainActivity.class));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) != null);
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
