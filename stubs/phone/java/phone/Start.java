// The start command's phone stand-in: launches AndroidLauncher under Robolectric (inside its JUnit
// runner) and takes commands, one a line, from standard input: tap X Y, back, wait S, pause,
// resume, quit. After each it prints the screen shown and what the app asked the phone for since.
// The app's preferences are kept in target/phone-storage.properties between runs, as a phone's
// storage keeps them between launches.
package phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final File STORAGE = new File("target/phone-storage.properties");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<String> stored = new ArrayList<>();
    private int logs;

    @Test
    public void session() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("candyflash", Context.MODE_PRIVATE);
        restore(preferences);
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                (prefs, key) -> stored.add(key + "=" + prefs.getAll().get(key));
        preferences.registerOnSharedPreferenceChangeListener(listener);

        Phone phone = new Phone();
        report(phone, "launch");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            if (words[0].equals("quit")) break;
            switch (words[0]) {
                case "tap": phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "back": phone.back(); break;
                case "wait": phone.waitSeconds(Float.parseFloat(words[1])); break;
                case "pause": phone.pause(); break;
                case "resume": phone.resume(); break;
                default: System.out.println("unknown command: " + line); continue;
            }
            report(phone, line.trim());
        }
        phone.destroy();
        report(phone, "quit");
        // Preferences reach the file only here, after quit or the end of input, so a run that
        // throws before this keeps none of its changes, unlike a phone's storage.
        save(preferences);
    }

    private void report(Phone phone, String command) {
        System.out.println("> " + command);
        System.out.println("  screen: " + (phone.activity.isFinishing() ? "activity finished"
                : phone.screen().getClass().getSimpleName()));
        for (Intent intent : phone.startedActivities()) System.out.println("  started: " + describe(intent));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("StandIn");
        for (; logs < items.size(); logs++) System.out.println("  stand-in: " + items.get(logs).msg);
        if (!stored.isEmpty()) System.out.println("  stored: " + String.join(", ", stored));
        stored.clear();
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private static void restore(SharedPreferences preferences) throws Exception {
        if (!STORAGE.exists()) return;
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(STORAGE)) {
            properties.load(reader);
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            String data = value.substring(2);
            switch (value.charAt(0)) {
                case 'B': editor.putBoolean(key, Boolean.parseBoolean(data)); break;
                case 'I': editor.putInt(key, Integer.parseInt(data)); break;
                case 'L': editor.putLong(key, Long.parseLong(data)); break;
                case 'F': editor.putFloat(key, Float.parseFloat(data)); break;
                default: editor.putString(key, data);
            }
        }
        editor.commit();
    }

    private static void save(SharedPreferences preferences) throws Exception {
        Properties properties = new Properties();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            // Each value is stored as the first letter of its class name, a colon and its text, so
            // an Integer 3 becomes I:3 and restore reads it back with putInt, while a String
            // becomes S:text and falls to restore's default putString.
            properties.setProperty(entry.getKey(), value.getClass().getSimpleName().charAt(0) + ":" + value);
        }
        STORAGE.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(STORAGE)) {
            properties.store(writer, "the app's preferences, kept by the phone stand-in");
        }
    }
}
