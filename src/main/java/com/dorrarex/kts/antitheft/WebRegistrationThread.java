package com.dorrarex.kts.antitheft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

import unnamed.AuthenticationInfo;
import unnamed.PortalClient;
import unnamed.TextTriple;

/**
 * Signs the device in to the web portal (Registration/NewDevice) or creates a new account
 * (Registration/NewUserCheck, the captcha, Registration/NewUserComplete), off the UI thread. The
 * screen's handler gets: 1 an error text, 2 the e-mail is taken (text), 4 a captcha Bitmap, 6 no
 * network, 7 wrong e-mail or password (text), 8 wrong captcha (text; a new captcha comes first as
 * 4), 9 done.
 */
public final class WebRegistrationThread extends Thread {

    public enum Task {
        SIGN_IN, REGISTER_NEW
    }

    private static final int MSG_ERROR = 1;
    private static final int MSG_USER_EXISTS = 2;
    private static final int MSG_CAPTCHA = 4;
    private static final int MSG_NO_NETWORK = 6;
    private static final int MSG_PASSWORD_ERROR = 7;
    private static final int MSG_CAPTCHA_ERROR = 8;
    private static final int MSG_DONE = 9;

    private static WebRegistrationThread instance;

    private final Task task;
    /**
     * E-mail, base64 of the UTF-8 password, device name.
     */
    private final TextTriple texts;
    private final Handler handler;
    private final Object captchaLock = new Object();
    private String captchaInput;
    private volatile boolean cancelled;

    private WebRegistrationThread(Task task, TextTriple texts, Handler handler) {
        this.task = task;
        this.texts = texts;
        this.handler = handler;
    }

    /**
     * Cancels a registration still running and starts this one.
     */
    public static synchronized void startTask(Task task, TextTriple texts, Handler handler) {
        cancel();
        instance = new WebRegistrationThread(task, texts, handler);
        instance.start();
    }

    public static synchronized WebRegistrationThread getInstance() {
        return instance;
    }

    /**
     * Stops the running registration; nothing more reaches the screen.
     */
    public static synchronized void cancel() {
        if (instance != null) {
            instance.cancelled = true;
            synchronized (instance.captchaLock) {
                instance.captchaLock.notifyAll();
            }
        }
    }

    /**
     * The user's answer to the captcha shown.
     */
    public void submitCaptcha(String input) {
        synchronized (captchaLock) {
            captchaInput = input;
            captchaLock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            AntiThiefFacade facade = KMSApplication.getAntiThiefFacade();
            PortalClient client = facade.getPortalClient();
            boolean done = task == Task.SIGN_IN ? signIn(client) : registerNew(client);
            if (done && !cancelled) {
                facade.startSync();
                post(MSG_DONE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!KMSApplication.isNetworkConnected()) {
                post(MSG_NO_NETWORK, null);
            } else {
                post(MSG_ERROR, getString(R.string.str_wizard_anti_theft_server_general_error));
            }
        }
    }

    private boolean signIn(PortalClient client) throws Exception {
        AuthenticationInfo info = new AuthenticationInfo(client);
        info.email = TextTriple.getFirst(texts);
        info.webPasswordHash = TextTriple.getSecond(texts);
        info.deviceName = TextTriple.getThird(texts);
        client.registerDevice(info);
        if (info.serverResultCode == 0) {
            return true;
        }
        if (info.serverResultCode == 100) {
            post(MSG_ERROR, getString(R.string.str_wizard_anti_theft_server_maintenance));
        } else {
            post(MSG_PASSWORD_ERROR, getString(R.string.str_wizard_anti_theft_wrong_email_or_password));
        }
        return false;
    }

    private boolean registerNew(PortalClient client) throws Exception {
        AuthenticationInfo info = client.checkNewUser(TextTriple.getFirst(texts));
        if (!handleCode(info.serverResultCode)) {
            return false;
        }
        info.webPasswordHash = TextTriple.getSecond(texts);
        info.deviceName = TextTriple.getThird(texts);
        boolean wrongCaptcha = false;
        while (!cancelled) {
            Bitmap captcha = decodeCaptcha(info.captcha64);
            if (captcha == null) {
                post(MSG_ERROR, getString(R.string.str_wizard_anti_theft_server_general_error));
                return false;
            }
            synchronized (captchaLock) {
                captchaInput = null;
            }
            post(MSG_CAPTCHA, captcha);
            if (wrongCaptcha) {
                // The portal sent a new captcha with its refusal of the last answer.
                post(MSG_CAPTCHA_ERROR, getString(R.string.str_wizard_anti_theft_wrong_captcha));
            }
            String input = waitForCaptcha();
            if (input == null) {
                return false;
            }
            info.userInput = input;
            client.completeRegistration(info);
            if (info.serverResultCode == 0) {
                return true;
            }
            if (info.serverResultCode != 4) {
                handleCode(info.serverResultCode);
                return false;
            }
            wrongCaptcha = true;
        }
        return false;
    }

    /**
     * Posts the error for a result code other than 0.
     *
     * @return whether the code is 0
     */
    private boolean handleCode(int code) {
        switch (code) {
            case 0:
                return true;
            case 3:
                post(MSG_USER_EXISTS, getString(R.string.str_wizard_anti_theft_user_exists));
                break;
            case 100:
                post(MSG_ERROR, getString(R.string.str_wizard_anti_theft_server_maintenance));
                break;
            default:
                post(MSG_ERROR, getString(R.string.str_wizard_anti_theft_server_general_error));
                break;
        }
        return false;
    }

    /**
     * Waits for submitCaptcha; null when cancelled.
     */
    private String waitForCaptcha() throws InterruptedException {
        synchronized (captchaLock) {
            while (captchaInput == null && !cancelled) {
                captchaLock.wait();
            }
            return cancelled ? null : captchaInput;
        }
    }

    private static Bitmap decodeCaptcha(String image64) {
        if (image64 == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(image64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String getString(int id) {
        Context context = KMSApplication.appContext;
        return context.getString(id);
    }

    private void post(int what, Object obj) {
        if (!cancelled && handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
