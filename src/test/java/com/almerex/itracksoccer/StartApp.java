/*
 * Runs the app from a test as a scripted session. It prepares the endpoints through system
 * properties and starts MainActivity. After the first screen and after each command it prints the
 * screen and rewrites the same PNG, so the file always shows the newest state.
 */
package com.almerex.itracksoccer;

import com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soapservice.SoapServiceStandIn;
import storepage.StorePageStandIn;

/**
 * The start: the host's part under Robolectric. Starts the SOAP service stand-in on a free local
 * port (unless -Dsoap.endpoint names one) and, with -Dstore.version, a store page stand-in that
 * publishes that version (else the host's publishes the app's own), then the app (Soccer, whose
 * test subclass installs the keystore stand-in) and its launcher MainActivity. It prints what
 * the screen shows and writes it to target/screen.png, then does each command of -Dstart.do="tap Start; back" or of the file
 * -Dstart.script (one a line): tap KEY, type KEY TEXT, pick KEY ITEM, draw KEY X1 Y1 X2 Y2 (a
 * stroke, in fractions of the view), back, where KEY is a view's id name or its text; allow (the
 * system's permission prompt) and photo (the camera app taking a picture). Run it with:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An endpoint the caller already gave is left alone. Port 0 lets the system pick a free
        // port, which is read back into the endpoint.
        if (System.getProperty("soap.endpoint") == null) {
            System.setProperty("soap.endpoint", "http://127.0.0.1:" + SoapServiceStandIn.start(0).getPort());
        }
        // Without store.version no store endpoint is set here.
        if (System.getProperty("store.version") != null) {
            System.setProperty("store.endpoint", "http://127.0.0.1:" + StorePageStandIn.start(0,
                    RuntimeEnvironment.getApplication().getPackageName(), System.getProperty("store.version")).getPort());
        }
        Ui ui = Ui.start(MainActivity.class, null);
        show(ui);
        // Each command is echoed before it runs, so the printout pairs every screen with the
        // command that produced it.
        for (String command : commands()) {
            System.out.println("> " + command);
            // The limit of 3 keeps spaces inside the last word: "type Name Lions FC" splits into
            // type, Name and "Lions FC".
            String[] word = command.trim().split("\\s+", 3);
            switch (word[0]) {
                case "tap":
                    // The key is the rest of the trimmed line after "tap", so "tap Start Game"
                    // taps "Start Game".
                    ui.tap(command.trim().substring(4).trim());
                    break;
                case "type":
                    // A type command with no text types an empty string.
                    ui.type(word[1], word.length > 2 ? word[2] : "");
                    break;
                case "pick":
                    // Pick needs both a key and an item, or the array index throws; the item may
                    // hold spaces because of the split limit.
                    ui.pick(word[1], word[2]);
                    break;
                case "draw":
                    // Split again without a limit, so draw needs a key and four numbers; a
                    // non-number throws NumberFormatException.
                    String[] at = command.trim().split("\\s+");
                    ui.draw(at[1], Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]), Float.parseFloat(at[5]));
                    break;
                case "back":
                    ui.back();
                    break;
                case "allow":
                    ui.allow();
                    break;
                case "photo":
                    ui.photo();
                    break;
                // An unknown word only prints a message; the run goes on, and the screen is still
                // shown.
                default:
                    System.out.println("unknown command: " + command);
            }
            show(ui);
        }
    }

    private static void show(Ui ui) throws Exception {
        System.out.print(ui.screen());
        ui.png("target/screen.png");
    }

    /**
     * Script lines come first, then the start.do commands in order. Pieces split on ';' keep their
     * spaces, and the command loop trims them. Blank entries are dropped, so every command has a
     * first word.
     */
    private static List<String> commands() throws Exception {
        List<String> commands = new ArrayList<>();
        String script = System.getProperty("start.script");
        if (script != null) {
            commands.addAll(Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8));
        }
        String inline = System.getProperty("start.do");
        if (inline != null) {
            commands.addAll(Arrays.asList(inline.split(";")));
        }
        commands.removeIf(line -> line.trim().isEmpty());
        return commands;
    }
}
