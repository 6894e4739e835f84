package com.tallario.sharktipssignals;

/**
 * App settings. The app server's address points at this machine, where the registration server
 * stand-in of stubs/ listens.
 */
public class Config {

    private static final String APP_SERVER_ADDRESS = "http://localhost:8765";

    private static Config instance;

    private Config() {
    }

    public static Config getInstance() {
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }
        return instance;
    }

    public int getLimitOfSignalsToStore() {
        return 100;
    }

    public String getPasswordRecoverURL() {
        return APP_SERVER_ADDRESS + "/recover-password";
    }

    public String getRegisterTokenURL() {
        return APP_SERVER_ADDRESS + "/register";
    }
}
