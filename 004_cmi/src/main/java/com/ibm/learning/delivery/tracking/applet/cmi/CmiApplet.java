package com.ibm.learning.delivery.tracking.applet.cmi;

import com.ibm.learning.delivery.tracking.applet.hacp.HacpApplet;
import com.ibm.learning.tracking.cmi.CmiConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Applet that writes the CMI data to PARAM.CMI, executes the CBT command line and
 * reads the results back from PARAM.CBT, PARAM.CMT and PARAM.INT.
 */
public class CmiApplet extends HacpApplet implements CmiConstants {

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = 2748879137636967275L;

    /**
     * Separator between the drive prefix and the rest of the command line.
     */
    private static final char COLON = ':';
    
    /**
     * Command line drive prefix denoting a removable CD drive.
     */
    private static final String CD = "cd";

    /**
     * System property name for the temporary directory.
     */
    private static final String PROPERTY_TEMPORARY_DIRECTORY = "java.io.tmpdir";

    /**
     * Resource bundle base name for this package.
     */
    private static final String RESOURCE_BUNDLE =
            "com.ibm.learning.delivery.tracking.applet.cmi.CmiAppletResources";

    /**
     * Resource key for debug messages indicating execution of a CBT has completed.
     */
    private static final String RESOURCE_DEBUG_CBT_EXECUTED = "debug.cbt.executed";

    /**
     * Resource key for debug messages indicating execution of a CBT is about to begin.
     */
    private static final String RESOURCE_DEBUG_CBT_EXECUTING = "debug.cbt.executing";

    /**
     * Resource key for debug messages indicating a file has been deleted.
     */
    private static final String RESOURCE_DEBUG_FILE_DELETED = "debug.file.deleted";

    /**
     * Resource key for debug messages indicating data has been read from a file.
     */
    private static final String RESOURCE_DEBUG_FILE_DATA_READ = "debug.file.data.read";

    /**
     * Resource key for debug messages indicating data has been written to a file.
     */
    private static final String RESOURCE_DEBUG_FILE_DATA_WRITTEN = "debug.file.data.written";

    /**
     * Resource key for debug messages indicating a removable drive has been located.
     */
    private static final String RESOURCE_DEBUG_REMOVABLE_DRIVE_LOCATED =
            "debug.removable.drive.located";

    /**
     * Resource key for debug messages indicating a removable drive is being located.
     */
    private static final String RESOURCE_DEBUG_REMOVABLE_DRIVE_LOCATING =
            "debug.removable.drive.locating";

    /**
     * Resource key for debug messages indicating the specified directory has been created.
     */
    private static final String RESOURCE_DEBUG_USER_PATH_CREATED = "debug.user.path.created";

    /**
     * Resource key for error messages indicating a command abnormally terminated.
     */
    private static final String RESOURCE_ERROR_ABNORMAL_TERMINATION =
            "err.abnormal.termination";

    /**
     * Resource key for error messages indicating the applet initialization failed.
     */
    private static final String RESOURCE_ERROR_APPLET_INITIALIZATION =
            "err.applet.initialization";

    /**
     * Resource key for error messages indicating a command could not be executed.
     */
    private static final String RESOURCE_ERROR_COMMAND_EXECUTION =
            "err.command.execution";

    /**
     * Resource key for error messages indicating a Windows DLL could not be installed.
     */
    private static final String RESOURCE_ERROR_DLL_INSTALLATION =
            "err.dll.installation";

    /**
     * Resource key for error messages indicating the command line parameter is invalid.
     */
    private static final String RESOURCE_ERROR_INVALID_COMMAND_LINE =
            "err.invalid.command.line";

    /**
     * Resource key for error messages indicating PARAM.CMI could not be created.
     */
    private static final String RESOURCE_ERROR_PARAM_CMI_CREATION =
            "err.param.cmi.creation";

    /**
     * Resource key for the applet information.
     */
    private static final String RESOURCE_STRING_APPLET_INFO =
            "str.applet.info";

    /**
     * Resource key for the message shown when the command could not be executed.
     */
    private static final String RESOURCE_STRING_ERROR_EXECUTION =
            "str.error.execution";

    /**
     * Resource key for the message shown when the applet initialization failed.
     */
    private static final String RESOURCE_STRING_ERROR_INITIALIZATION =
            "str.error.initialization";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_COMMAND_ARGUMENTS =
            "str.parameter.description.commandArguments";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_COMMAND_LINE =
            "str.parameter.description.commandLine";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_SUBSTITUTION_PARAMETERS =
            "str.parameter.description.substitutionParameters";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_USER_ID =
            "str.parameter.description.userId";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_VOLUME_LABEL =
            "str.parameter.description.volumeLabel";

    /**
     * Resource key for parameter description.
     */
    private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_WORKING_DIRECTORY =
            "str.parameter.description.workingDirectory";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_COMMAND_ARGUMENTS =
            "str.parameter.type.commandArguments";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_COMMAND_LINE =
            "str.parameter.type.commandLine";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_SUBSTITUTION_PARAMETERS =
            "str.parameter.type.substitutionParameters";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_USER_ID =
            "str.parameter.type.userId";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_VOLUME_LABEL =
            "str.parameter.type.volumeLabel";

    /**
     * Resource key for parameter type.
     */
    private static final String RESOURCE_STRING_PARAMETER_TYPE_WORKING_DIRECTORY =
            "str.parameter.type.workingDirectory";

    /**
     * Resource key for the status message shown while the CBT is loading.
     */
    private static final String RESOURCE_STRING_STATUS_LOADING =
            "str.status.loading";

    /**
     * Resource key for the prompt asking for the volume.
     */
    private static final String RESOURCE_STRING_VOLUME_PROMPT =
            "str.volume.prompt";

    /**
     * Resource key for warning messages indicating PARAM.CBT can not be deleted.
     */
    private static final String RESOURCE_WARNING_PARAM_CBT_DELETION =
            "warn.param.cbt.deletion";

    /**
     * Environment properties from the operating system.
     */
    private static EnvironmentProperties s_environmentProperties =
            new EnvironmentProperties();

    /**
     * Resource bundle for messages.
     */
    private static transient ResourceBundle s_resourceBundle =
            ResourceBundle.getBundle(RESOURCE_BUNDLE);

    /**
     * User path specific to the user id parameter.
     */
    private String _userPath = null;

    /**
     * PARAM.CBT output file.
     */
    private transient File _paramCbt = null;

    /**
     * PARAM.CMT output file.
     */
    private transient File _paramCmt = null;

    /**
     * PARAM.INT output file.
     */
    private transient File _paramInt = null;

    /**
     * Executes the specified command line as a CBT and waits for it to terminate.
     * 
     * @param commandLine  Executable command.
     * @param paramCmi  PARAM.CMI file containing the CMI data.
     * @param workingDirectory  Working directory of the process or null.
     * 
     * @return Exit value of the process.
     */
    private int executeCbt(
            final String commandLine,
            final String paramCmi,
            final File workingDirectory)
        throws RuntimeException {

        int exitCode = 0;
        Process process = null;
        try {
            // Add paramCmi as a process environment variable.
            s_environmentProperties.put("PARAM$CMI", paramCmi);
            // Also set as a system property of this JVM. The child process sees the value only
            // through s_environmentProperties, which becomes its entire environment. The map is
            // static, so the entry stays for later instances and is overwritten on each run.
            System.setProperty("PARAM$CMI", paramCmi);
            try {
                // The loading status is cleared in the finally block below, even if launching the
                // process throws.
                showStatus(getString(s_resourceBundle, RESOURCE_STRING_STATUS_LOADING));

                // A null value is shown as "" in the log only. Null is still passed to the
                // executor, so no extra argument is appended to the command.
                final String commandArguments = getParameter("command_arguments");

                // Execute the CBT.
                final Object[] arguments = new Object[] { commandLine,
                    commandArguments != null ? commandArguments : "",
                    s_environmentProperties };
                log(LEVEL_FINE, s_resourceBundle, RESOURCE_DEBUG_CBT_EXECUTING, arguments);
                process = CommandExecutor.execute(commandLine, commandArguments, s_environmentProperties, workingDirectory);

                // Pipe the standard output/error streams of the executed process.
                if (process != null) {
                    // Both output pipes are drained on their own threads so that the child is not
                    // blocked on a full pipe while this thread waits in waitFor.
                    final InputStream standardOutputStream = process.getInputStream();
                    final InputStream standardErrorStream = process.getErrorStream();
                    final StreamPrinter standardOutputPrinter =
                            new StreamPrinter(standardOutputStream, System.out);
                    final StreamPrinter standardErrorPrinter =
                            new StreamPrinter(standardErrorStream, System.err);
    
                    final Thread standardOutputThread = new Thread(standardOutputPrinter);
                    final Thread standardErrorThread = new Thread(standardErrorPrinter);
    
                    // The printer threads are not joined. Their output may still be printing after
                    // waitFor returns.
                    standardOutputThread.start();
                    standardErrorThread.start();
                }
            } finally {
                // The status is cleared before waiting, so it is empty for the whole time the CBT
                // runs.
                final String status = "";
                showStatus(status);
            }

            // Wait for the CBT to terminate.
            if (process != null) {
                // Blocks the calling thread, which is init, until the CBT exits. If the process is
                // null, the exit code stays 0.
                exitCode = process.waitFor();
            }

            // Record the exit value.
            log(LEVEL_FINE, s_resourceBundle, RESOURCE_DEBUG_CBT_EXECUTED, exitCode);
        } catch (IOException exception) {
            // Checked failures are wrapped so that init reports them through its RuntimeException
            // handler.
            throw new RuntimeException(exception);
        } catch (InterruptedException exception) {
            throw new RuntimeException(exception);
        }
        return exitCode;
    }

    /**
     * Returns information about the applet.
     */
    public String getAppletInfo() {
        final String copyright = getCopyright();
        return getString(s_resourceBundle, RESOURCE_STRING_APPLET_INFO, copyright);
    }

    /**
     * Returns the absolute path of the CBT command, replacing a "cd:" prefix with
     * the letter of the removable drive holding the volume.
     * 
     * @param commandLine  Command line parameter.
     * 
     * @return Absolute path of the CBT command or null if it cannot be resolved.
     */
    private String getCbtCommand(final String commandLine) {

        // Locate the removable drive if the command line starts with "cd:".
        String cbtCommand = null;
        // Only the text before the first colon is checked, without regard to case. "C:\x" is left
        // alone, while "CD:\x" and "cd:\x" both go through the removable-drive lookup.
        String newCommandLine = commandLine;
        if (newCommandLine != null) {
            final int colonIndex = newCommandLine.indexOf(COLON);
            if (colonIndex != -1) {
                final String cbtDrive = newCommandLine.substring(0, colonIndex);
                if (cbtDrive.equalsIgnoreCase(CD)) {
                    // If there is no Windows directory, the DLL cannot be installed, or no drive
                    // is found, the "cd:" command line goes to PathSubstitutor unchanged.
                    if (installWindowsDll(RemovableDriveLocator.DLL)) {
                        final String cbtVolume = getParameter("volume_label");
                        log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REMOVABLE_DRIVE_LOCATING, cbtVolume);
                        final char cbtDriveLetter = getRemovableDrive(cbtVolume);
                        if (cbtDriveLetter != '\0') {
                            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REMOVABLE_DRIVE_LOCATED, Character.toString(cbtDriveLetter));
                            // substring(colonIndex) keeps the colon. For example,
                            // "cd:\course\run.exe" with drive E becomes "E:\course\run.exe".
                            newCommandLine = cbtDriveLetter + newCommandLine.substring(colonIndex);
                        }
                    }
                }
            }

            // Get the absolute path and name of the CBT.
            final String substitutionParameters = getParameter("substitution_parameters");
            // A null result from the substitutor makes this method return null, and init then
            // reports the command as not executable.
            final File cbtProgram = PathSubstitutor.getFile(newCommandLine, substitutionParameters);
            if (cbtProgram != null) {
                cbtCommand = cbtProgram.toString();
            }
        }

        // Returns null when the command line is null.
        return cbtCommand;
    }

    /**
     * Returns PARAM.CMI in the Windows directory, or in the temporary directory
     * if there is no Windows directory.
     * 
     * @return File specifying the CMI parameter file.
     */
    private static File getParamCmi() {

        File paramCmi = null;
        // The lookup is case-sensitive against the environment snapshot. Only a variable named
        // exactly "windir" selects the Windows directory; otherwise java.io.tmpdir is used.
        String windowsDirectory = s_environmentProperties.getProperty("windir");
        if (windowsDirectory != null) {
            paramCmi = new File(windowsDirectory, "PARAM.CMI");
        } else {
            final String tempDirectory = System.getProperty(PROPERTY_TEMPORARY_DIRECTORY);
            paramCmi = new File(tempDirectory, "PARAM.CMI");
        }

        return paramCmi;
    }

    /**
     * Returns parameter information about the applet.
     */
    public String[][] getParameterInfo() {
        final String userIdName = "user_id";
        final String userIdType = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_USER_ID);
        final String userIdDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_USER_ID);

        final String commandLineName = "command_line";
        final String commandLineType = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_COMMAND_LINE);
        final String commandLineDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_COMMAND_LINE);

        final String commandArgumentsName = "command_arguments";
        final String commandArgumentsType = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_COMMAND_ARGUMENTS);
        final String commandArgumentsDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_COMMAND_ARGUMENTS);

        final String workingDirectoryName = "working_directory";
        final String workingDirectoryType =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_WORKING_DIRECTORY);
        final String workingDirectoryDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_WORKING_DIRECTORY);

        final String substitutionParametersName = "substitution_parameters";
        final String substitutionParametersType =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_SUBSTITUTION_PARAMETERS);
        final String substitutionParametersDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_SUBSTITUTION_PARAMETERS);

        final String volumeLabelName = "volume_label";
        final String volumeLabelType = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_VOLUME_LABEL);
        final String volumeLabelDescription =
            getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_VOLUME_LABEL);

        // Inherited rows come first, then the six CMI rows, each as {name, type, description}.
        // With three inherited rows the result has nine.
        final String[][] inheritedParameterInfo = super.getParameterInfo();
        final String[][] cmiParameterInfo = { { userIdName, userIdType, userIdDescription },
            { commandLineName, commandLineType, commandLineDescription },
            { commandArgumentsName, commandArgumentsType, commandArgumentsDescription },
            { workingDirectoryName, workingDirectoryType, workingDirectoryDescription },
            { substitutionParametersName, substitutionParametersType, substitutionParametersDescription },
            { volumeLabelName, volumeLabelType, volumeLabelDescription } };

        final String[][] parameterInfo = new String[inheritedParameterInfo.length + cmiParameterInfo.length][];
        System.arraycopy(inheritedParameterInfo, 0, parameterInfo, 0, inheritedParameterInfo.length);
        System.arraycopy(cmiParameterInfo, 0, parameterInfo, inheritedParameterInfo.length, cmiParameterInfo.length);

        return parameterInfo;
    }

    /**
     * Returns the drive letter of the removable drive with the volume label.
     * 
     * @param volumeLabel  Volume label of the CBT media.
     * 
     * @return Drive letter or '\0' if not found.
     */
    private static char getRemovableDrive(
            final String volumeLabel) {

        // Attempt to locate the specified volume by label.
        char cbtDrive = RemovableDriveLocator.getRemovableDrive(volumeLabel);

        // Continue to prompt until the drive is located or cancelled.
        if ((cbtDrive == '\0')
                && (volumeLabel != null)
                && (volumeLabel.length() > 0)) {

            // There is no prompt for a null or empty label. The first lookup result is returned as
            // is, possibly '\0'.
            final String prompt = getString(s_resourceBundle, RESOURCE_STRING_VOLUME_PROMPT, volumeLabel);
            int locateCbtDrive =
            JOptionPane.showOptionDialog(
                    null,
                    prompt,
                    null,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    null,
                    null);

            // Each OK retries the lookup. Cancel, or closing the dialog, ends the loop with '\0'.
            while ((cbtDrive == '\0')
                    && (locateCbtDrive == JOptionPane.OK_OPTION)) {
                cbtDrive = RemovableDriveLocator.getRemovableDrive(volumeLabel);
                if (cbtDrive == '\0') {
                    locateCbtDrive =
                            JOptionPane.showOptionDialog(
                                    null,
                                    prompt,
                                    null,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.PLAIN_MESSAGE,
                                    null,
                                    null,
                                    null);
                }
            }
        }

        return cbtDrive;
    }

    /**
     * Writes PARAM.CMI, executes the CBT and finishes the session.
     */
    public void init() {
        // The inherited initialization runs before any parameter is read.
        super.init();

        // Validate the command line parameter.
        final String commandLine = getParameter("command_line");
        // Without command_line nothing else happens. LMSInitialize is never called, and the
        // finally cleanup below is not reached.
        if (commandLine != null) {

            // Initialize the user path from the user id parameter if specified.
            final String userId = getParameter("user_id");
            if ((userId != null)
                    && (userId.length() > 0)) {
                // A non-empty user id becomes a subdirectory of the base user path, so each user
                // gets separate PARAM files.
                _userPath = PROPERTY_USER_PATH + FILE_SEPARATOR + userId;
            } else {
                _userPath = PROPERTY_USER_PATH;
            }

            // Create the user path directory and any parent path directories if needed.
            final File userPathFile = new File(_userPath);
            if (!userPathFile.isDirectory()) {
                // The result of mkdirs is not checked.
                userPathFile.mkdirs();
                log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_USER_PATH_CREATED, _userPath);
            }

            // These must be set before LMSInitialize, which publishes their paths to the adapter,
            // and before LMSCommit and LMSFinish, which use them directly.
            _paramCbt = new File(_userPath, "PARAM.CBT");
            _paramCmt = new File(_userPath, "PARAM.CMT");
            _paramInt = new File(_userPath, "PARAM.INT");

            // Initialize the API adapter.
            if (LMSInitialize()) {
                // Write the CMI data to PARAM.CMI.
                final File paramCmi = getParamCmi();
                final String encoding = getEncoding();
                final String cmi = LMSGetValue(null, null);

                // Get the absolute path and name of the CBT.
                // Prompt the user to insert the removable volume if needed.
                final String cbtCommand = getCbtCommand(commandLine);

                try {
                    // PARAM.CMI is written before launch. An IOException here skips execution and
                    // is logged as a PARAM.CMI creation failure.
                    writeFile(paramCmi, encoding, cmi);

                    // Invoke the command line.
                    if (cbtCommand != null) {
                        final String substitutionParameters = getParameter("substitution_parameters");
                        final File workingDirectory =
                            PathSubstitutor.getFile(getParameter("working_directory"), substitutionParameters);
                        // working_directory is resolved with the same substitution parameters. Per
                        // CommandExecutor, a null directory means the child inherits this
                        // process's directory.
                        final int cbtResult = executeCbt(cbtCommand, paramCmi.toString(), workingDirectory);

                        // Finish the session if the CBT terminated normally.
                        if (cbtResult == 0) {
                            LMSFinish();
                        } else {
                            log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_ABNORMAL_TERMINATION, "PARAM.CBT");
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, getString(s_resourceBundle, RESOURCE_STRING_ERROR_EXECUTION, commandLine),null,JOptionPane.ERROR_MESSAGE);
                        log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_COMMAND_EXECUTION, commandLine);
                    }
                } catch (IOException exception) {

                    // Log the error.
                    log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_PARAM_CMI_CREATION, paramCmi, exception);
                } catch (RuntimeException exception) {
                    // Log the error.
                    JOptionPane.showMessageDialog(null, getString(s_resourceBundle, RESOURCE_STRING_ERROR_EXECUTION, cbtCommand),null,JOptionPane.ERROR_MESSAGE);
                    log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_COMMAND_EXECUTION, cbtCommand, exception);
                } finally {
                    // Terminate communication with the API adapter and close the window.
                    setInitialized(false);
                    // This runs on every path once LMSInitialize has succeeded, whether or not the
                    // CBT ran or failed.
                    destroy();
                }
            } else {
                // Notify the user of the initialization failure.
                JOptionPane.showMessageDialog(null, getString(s_resourceBundle, RESOURCE_STRING_ERROR_INITIALIZATION), null,JOptionPane.ERROR_MESSAGE);
                log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_APPLET_INITIALIZATION);
            }
        } else {
            // Log the error.
            final String parameterName = "command_line";
            // commandLine is always null at this point.
            final Object[] arguments = { parameterName, commandLine };
            log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_INVALID_COMMAND_LINE, arguments);
        }
    }

    /**
     * Installs a DLL into the Windows directory.
     * 
     * @param dllName  Name of the DLL to be installed.
     * 
     * @return true if the DLL was installed or false otherwise (e.g.
     *          the operating system was not Windows).
     */
    private boolean installWindowsDll(final String dllName) {

        boolean installed = false;
        // With no Windows directory the method returns false without copying anything.
        final String windowsDirectory = s_environmentProperties.getProperty("windir");
        if (windowsDirectory != null) {
            final File dllFile = new File(windowsDirectory, dllName);
            // An existing file counts as installed; its contents are not compared.
            if (dllFile.exists()) {
                installed = true;
            } else {
                try {
                    // The resource name is resolved relative to this class's package.
                    final InputStream inputStream = CmiApplet.class.getResourceAsStream(dllName);
                    
                    final FileOutputStream outputStream = new FileOutputStream(dllFile);

                    // The DLL is copied in chunks of at most 4096 bytes.
                    final int bufferSize = 4096;
                    final byte[] buffer = new byte[bufferSize];

                    try {
                        int bytesRead = 0;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        installed = true;
                    } finally {
                        outputStream.close();
                        inputStream.close();
                    }

                } catch (IOException exception) {
                    log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_DLL_INSTALLATION, dllName, exception);
                }
            }
        }

        return installed;
    }

    /**
     * Sets the PARAM.CBT data as the API adapter values, commits them, then
     * posts the comment and interaction data.
     * 
     * @return true if the commit operation was successful, or false otherwise.
     */
    public boolean LMSCommit() {
        // This stays false if reading PARAM.CBT fails before the inherited commit runs.
        boolean committed = false;

        try {
            final String encoding = getEncoding();
            final StringBuffer data = new StringBuffer(512);

            // Set the PARAM.CBT contents as the API adapter values.
            readFile(_paramCbt, encoding, data);
            if (data.length() > 0) {
                LMSSetValue(null, null, data.toString());
                // The buffer is reset because readFile appends to it rather than replacing it.
                data.setLength(0);
            }

            committed = super.LMSCommit();

            // Post the comment data.
            readFile(_paramCmt, encoding, data);
            if (data.length() > 0) {
                postRequest("putcomments", data.toString());
                data.setLength(0);
            }

            // Post the interactions data.
            readFile(_paramInt, encoding, data);
            // Missing files leave the buffer empty, so nothing is posted for them.
            if (data.length() > 0) {
                postRequest("putinteractions", data.toString());
            }
        } catch (IOException exception) {
            // Data that cannot be read is not committed.
        }

        return committed;
    }

    /**
     * Ends the LMS session and deletes PARAM.CBT, PARAM.CMT and PARAM.INT.
     * 
     * @return true if the LMS session finished successfully or false otherwise.
     */
    public boolean LMSFinish() {

        // The session is finished before deleting anything. Deletion results never change the
        // return value.
        final boolean finished = super.LMSFinish();

        // Delete PARAM.CBT.
        if (_paramCbt.delete()) {
            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_FILE_DELETED, _paramCbt);
        } else {
            final String core = "core";
            final String outputFile = "output_file";
            // The arguments name the core.output_file element that was set to this path in
            // LMSInitialize.
            final Object[] arguments = { core, outputFile, _paramCbt };
            log(LEVEL_WARNING, s_resourceBundle, RESOURCE_WARNING_PARAM_CBT_DELETION, arguments);
        }

        // Delete PARAM.CMT and PARAM.INT if present.
        if (_paramCmt.delete()) {
            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_FILE_DELETED, _paramCmt);
        }
        if (_paramInt.delete()) {
            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_FILE_DELETED, _paramInt);
        }

        return finished;
    }

    /**
     * Initialize a new session between the LMS and the API adapter.
     * 
     * @return true if the initialize operation was successful, or false otherwise.
     */
    public boolean LMSInitialize() {
        boolean initialized = super.LMSInitialize();

        // The file paths are published only after a successful initialize, and they need the
        // fields set in init.
        if (initialized) {

            // Set the file parameters from the adapter configuration.
            LMSSetValue("core", "output_file", _paramCbt.toString());
            LMSSetValue("core", "path", _userPath);
            LMSSetValue("evaluation", "comments_file", _paramCmt.toString());
            LMSSetValue("evaluation", "interactions_file", _paramInt.toString());
        }

        return initialized;
    }

    /**
     * Reads the contents of the specified file into the given string buffer.
     * 
     * @param file  File to be read.
     * @param encoding  Character set encoding.
     * @param buffer  Buffer for the file data.
     */
    protected void readFile(
            final File file,
            final String encoding,
            final StringBuffer buffer)
        throws FileNotFoundException, UnsupportedEncodingException, IOException {

        // A missing file leaves the buffer unchanged and throws nothing; callers test for length
        // 0.
        if (file.exists()) {

            // Create an open stream for the file.
            final FileInputStream fileInputStream = new FileInputStream(file);
            final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, encoding);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            try {
                // Read the file.
                String fileLine = bufferedReader.readLine();
                while (fileLine != null) {
                    // Every line, including the last, gets CR_LF, whatever the file's own line
                    // endings. "a\nb" is read as "a" CR_LF "b" CR_LF.
                    buffer.append(fileLine);
                    buffer.append(CR_LF);
                    fileLine = bufferedReader.readLine();
                }
            } finally {

                // Close the input stream.
                bufferedReader.close();
                inputStreamReader.close();
                fileInputStream.close();
            }

            // The whole buffer is logged, including anything it already held before this call.
            final Object[] arguments = { file, buffer };
            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_FILE_DATA_READ, arguments);
        }
    }

    /**
     * Writes the specified string to the given file.
     * 
     * @param file  File to receive the file data.
     * @param encoding  Character set encoding.
     * @param fileData  String containing the file data.
     */
    protected void writeFile(
            final File file,
            final String encoding,
            final String fileData)
        throws FileNotFoundException, UnsupportedEncodingException, IOException {

        // Create a stream for the file.
        final FileOutputStream fileOutputStream = new FileOutputStream(file);
        final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, encoding);
        // PrintWriter records print errors internally rather than throwing them, so the
        // IOExceptions seen by callers come from opening the file or from the encoding.
        final PrintWriter printWriter = new PrintWriter(outputStreamWriter);

        try {

            // Write the file.
            printWriter.print(fileData);
            printWriter.flush();

            final Object[] arguments = { file, fileData };
            log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_FILE_DATA_WRITTEN, arguments);
        } finally {

            // Close the output stream.
            printWriter.close();
            outputStreamWriter.close();
            fileOutputStream.close();
        }
    }

    /**
     * A printer for the standard output and standard error streams.
     */
    private class StreamPrinter implements Runnable {

        /**
         * Input stream to be printed.
         */
        private final InputStream _inputStream;

        /**
         * The print stream to receive the standard I/O.
         */
        private final PrintStream _printStream;

        /**
         * Creates a stream printer.
         * 
         * @param inputStream  Input stream to be printed.
         * @param printStream  The print stream to receive the standard I/O.
         */
        public StreamPrinter(
            final InputStream inputStream,
            final PrintStream printStream) {

            _inputStream = inputStream;
            _printStream = printStream;
        }

        /**
         * Reads the input stream and writes it to the print stream.
         */
        public void run() {
            try {
                // Child output is decoded as UTF-8 whatever the platform default.
                final InputStreamReader inputStreamReader = new InputStreamReader(_inputStream, "UTF-8");
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                try {
                    String fileLine = bufferedReader.readLine();
                    while (fileLine != null) {
                        _printStream.println(fileLine);
                        fileLine = bufferedReader.readLine();
                    }
                } finally {
                    bufferedReader.close();
                    inputStreamReader.close();
                    _inputStream.close();
                }
            } catch (IOException exception) {
                // The exception ends only this printer thread; executeCbt does not see it.
                throw new RuntimeException(exception);
            }
        }
    }
}
