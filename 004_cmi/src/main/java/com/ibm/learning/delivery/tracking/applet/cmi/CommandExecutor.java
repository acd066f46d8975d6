package com.ibm.learning.delivery.tracking.applet.cmi;

import java.io.File;
import java.io.IOException;

/**
 * <p>Executes command lines with optional arguments, environment and working
 * directory, through the command interpreter on Windows.</p>
 */
final class CommandExecutor {

    /**
     * Constant indicating Windows Me operating system.
     */
    private static final String ME = "Me";

    /**
     * Constant indicating Windows 95 operating system.
     */
    private static final String NINETY_FIVE = "95";

    /**
     * Constant indicating Windows 98 operating system.
     */
    private static final String NINETY_EIGHT = "98";

    /**
     * The name of the operating system environment in which the Java VM is running.
     */
    private static final String OS_NAME = System.getProperty("os.name");

    /**
     * Constant indicating Windows operating system.
     */
    private static final String WINDOWS = "Windows";
 
    /**
     * Constant indicating the Windows command line interpreter.
     */
    private static final String WINDOWS_COMMAND = "cmd.exe";

    /**
     * Constant indicating the Windows 95/98/Me command line interpreter.
     */
    private static final String WINDOWS_LEGACY_COMMAND = "command.com";
    
    /**
     * Constant representing the slash /C command switch for Windows.
     */
    private static final String WINDOWS_COMMAND_SWITCH = "/C";

    /**
     * Command runtime environment.
     */
    private static Runtime s_runtime = Runtime.getRuntime();

    /**
     * No public constructor.
     */
    private CommandExecutor() {
    }

    /**
     * Executes the specified command in a separate process.
     * 
     * @param commandLine  Executable command.
     * 
     * @return Process executing the command.
     */
    public static Process execute(final String commandLine)
        throws IOException {
        // Passing a null environment makes the child inherit this process's environment.
        // EnvironmentProperties relies on this to read the real variables.
        return execute(commandLine, null, null, null);
    }

    /**
     * Executes the specified command in a separate process.
     * 
     * @param commandLine  Executable command.
     * @param commandArguments  Arguments for the command or null.
     * @param environmentParameters  Custom environment variables, or null if the
     *          subprocess should inherit the environment of the current process.
     * @param workingDirectory The working directory of the subprocess, or null if the
     *          subprocess should inherit the working directory of the current process.
     * 
     * @return Process executing the command.
     */
    public static Process execute(
            final String commandLine,
            final String commandArguments,
            final EnvironmentProperties environmentParameters,
            final File workingDirectory)
        throws IOException {

        // Build the command line with any arguments.
        String[] commands = null;
        // OS_NAME is read once when the class loads. The prefix match is case-sensitive.
        if (OS_NAME.startsWith(WINDOWS)) {
            final String commandCom;
            // For example, "Windows 98" uses command.com and "Windows XP" uses cmd.exe.
            if (OS_NAME.endsWith(NINETY_FIVE)
                    || OS_NAME.endsWith(NINETY_EIGHT)
                    || OS_NAME.endsWith(ME))  {
                commandCom = WINDOWS_LEGACY_COMMAND;
                         
            } else {
                commandCom = WINDOWS_COMMAND;
            }

            if (commandArguments != null) {
                // The arguments are passed as one array element, so the interpreter receives them
                // as a single token after the command. An empty string still adds that element.
                commands = new String[] { commandCom, WINDOWS_COMMAND_SWITCH, commandLine, commandArguments };                
            } else {
                commands = new String[] { commandCom, WINDOWS_COMMAND_SWITCH, commandLine };
            }
        } else {
            if (commandArguments != null) {
                // Outside Windows no shell is used; commandLine itself must name the program.
                commands = new String[] { commandLine, commandArguments };
            } else {
                commands = new String[] { commandLine };
            }
        }

        // Convert the environment properties to lines of the form "name=value".
        String[] environment = null;
        // A non-null environment replaces the child's entire environment instead of adding to it.
        if (environmentParameters != null) {
            environment = environmentParameters.toArray();
        }

        // Execute the command.
        return s_runtime.exec(commands, environment , workingDirectory);
    }
}
