package com.mivaro.sastatistics.a;

import android.text.TextUtils;

import java.util.Scanner;

/**
 * Runs shell commands.
 */
public final class ShellExecutor {

    public static final class CommandResult {
        public int exitCode = -1;
        public String output = "";
    }

    /** Runs the commands one after another in sh: sh's exit code and standard output; -1 when sh cannot run. */
    public static CommandResult execute(String[] cmds) {
        CommandResult result = new CommandResult();
        try {
            // The commands are joined into one sh -c script. The exit code is the last command's
            // unless one of them ends the shell.
            Process process = Runtime.getRuntime().exec(new String[] { "sh", "-c", TextUtils.join("\n", cmds) });
            // The \A delimiter reads all of standard output as one token. Standard error is not
            // read.
            Scanner scanner = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
            result.output = scanner.hasNext() ? scanner.next() : "";
            // Output is read before waitFor, so a full pipe cannot stall the process.
            result.exitCode = process.waitFor();
        } catch (Exception e) {
            result.exitCode = -1;
        }
        return result;
    }
}
