/*
 * Answers the AICC HACP commands that content posts. handleRequest matches the command, ignoring
 * case, and checks the session. It then runs one command against the session's current activity,
 * objectives, comments or interactions, and prints a four-line reply. GetParam is the only command
 * that fills the aicc_data part. It builds [Core], [Core_Lesson], [Core_Vendor] and
 * [Objectives_Status] from the session. PutParam and PutComments read aicc_data through parse,
 * which maps "group.keyword" to values and keeps free-text groups whole. PutInteractions reads
 * aicc_data as comma separated rows. Each changed tracking object is committed before the reply is
 * printed.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.CommentObject;
import com.ibm.learning.tracking.InteractionObject;
import com.ibm.learning.tracking.InteractionResponseObject;
import com.ibm.learning.tracking.LearnerObject;
import com.ibm.learning.tracking.LocalizedString;
import com.ibm.learning.tracking.MeasuredObject;
import com.ibm.learning.tracking.TrackedObject;
import com.ibm.learning.tracking.TrackingConstants;
import com.ibm.learning.tracking.TrackingException;
import com.ibm.learning.tracking.TrackingRequest;
import com.ibm.learning.tracking.TrackingServiceDelegate;
import com.ibm.learning.tracking.TrackingSession;
import com.ibm.learning.tracking.hacp.HacpConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * <code>HacpTrackingServiceDelegate</code> answers the AICC HACP commands
 * (GetParam, PutParam, PutComments, PutInteractions, ExitAU) through the
 * Tracking Session of the request. The answer is HACP text: error,
 * error_text, version and aicc_data.
 */
public final class HacpTrackingServiceDelegate
    implements TrackingServiceDelegate, HacpConstants, TrackingConstants
{
    //
    // Constants
    //

    private static final String CR_LF = "\r\n";

    /** Free-text groups of the AICC data, kept whole. */
    private static final String GROUP_CORE_LESSON = "core_lesson";
    /**
     * parse stores the lines of these two groups under the bare group name instead of
     * "group.keyword"; putParam reads core_lesson and putComments reads comments by these keys.
     */
    private static final String GROUP_COMMENTS = "comments";

    /** AICC lesson status by completion status code. */
    private static final String[] STATUS = {
        "not attempted", "not attempted", "incomplete", "completed", "browsed"
    };

    /** AICC entry flag by entry status code. */
    private static final String[] ENTRY = { "", ",ab-initio", ",resume" };

    /** AICC interaction type letters, at their interaction type codes. */
    private static final String INTERACTION_TYPES = "TCFLMPSN";

    /**
     * handleRequest compares the request's command with these, ignoring case, and keeps the
     * spelling found here, so the later equals tests in the dispatch match.
     */
    private static final String[] COMMANDS = {
        COMMAND_GET_PARAM, COMMAND_PUT_PARAM, COMMAND_PUT_COMMENTS,
        COMMAND_PUT_INTERACTIONS, COMMAND_EXIT_AU
    };

    /**
     * The error_text of a reply is looked up as "hacp.error.<code>", so the bundle needs a key for
     * each code handleRequest can give (0, 1 and 3); getString throws MissingResourceException
     * otherwise.
     */
    private static final ResourceBundle s_resourceBundle = ResourceBundle.getBundle(
        "com.ibm.learning.delivery.tracking.TrackingWebResources");

    //
    // TrackingServiceDelegate methods
    //

    public String getContentType()
    {
        // The reply is plain key=value lines separated by CR LF.
        return "text/plain";
    }

    /**
     * An unknown command gives error 1 before the session is looked at. Any known command, even
     * ExitAU, gives error 3 when there is no valid session. An IOException from a commit becomes a
     * TrackingException, and then no reply is written.
     */
    public void handleRequest(
        PrintWriter     writer,
        TrackingSession session,
        TrackingRequest request)
        throws TrackingException
    {
        // Commands are case-insensitive.
        String command = null;
        // The names differ even ignoring case, so at most one matches; a null command matches none
        // and leads to error 1.
        for (String known : COMMANDS) {
            if (known.equalsIgnoreCase(request.getCommand())) {
                command = known;
            }
        }

        int error = ERROR_NONE;
        StringBuilder data = new StringBuilder();
        // Read once for every command; it may be null, which parse turns into an empty map and
        // putComments and putInteractions ignore.
        String aiccData = request.getParameter(PARAMETER_AICC_DATA);
        if (command == null) {
            error = ERROR_INVALID_COMMAND;
        }
        else if ((session == null) || !session.isValid()) {
            // Covers a request with no session at all, such as an ExitAU without a session id.
            error = ERROR_INVALID_SESSION;
        }
        else {
            try {
                if (command.equals(COMMAND_GET_PARAM)) {
                    // The only branch that writes into data; every other command answers with an
                    // empty aicc_data.
                    getParam(session, data);
                }
                else if (command.equals(COMMAND_PUT_PARAM)) {
                    putParam(session, parse(aiccData));
                }
                else if (command.equals(COMMAND_PUT_COMMENTS)) {
                    putComments(session, aiccData);
                }
                else if (command.equals(COMMAND_PUT_INTERACTIONS)) {
                    putInteractions(session, aiccData);
                }
                else {
                    // Only ExitAU can reach here, since command is one of COMMANDS.
                    session.destroy();
                }
            }
            catch (IOException x) {
                throw new TrackingException(x.getMessage(), x);
            }
        }

        // No CR LF follows aicc_data; a GetParam reply still ends with one, because each of its
        // lines is terminated.
        writer.print("error=" + error + CR_LF
            + "error_text=" + s_resourceBundle.getString("hacp.error." + error) + CR_LF
            + "version=" + HACP_VERSION + CR_LF
            + "aicc_data=" + data);

    } // handleRequest

    //
    // Commands
    //

    private static void getParam(TrackingSession session, StringBuilder data)
    {
        // Null location, suspend data and launch data become empty lines through text().
        // Lesson_Status is the status plus the entry flag. For example, no success status,
        // completion 2 and entry 2 give "incomplete,resume", while entry 0 adds nothing. The entry
        // status must be 0 to 2 and the completion status 0 to 4 to index ENTRY and STATUS.
        TrackedObject activity = session.getCurrentActivity();
        LearnerObject learner = session.getLearner();
        data.append("[Core]").append(CR_LF)
            .append("Student_ID=").append(learner.getId()).append(CR_LF)
            .append("Student_Name=").append(learner.getLastName()).append(", ")
            .append(learner.getFirstName()).append(CR_LF)
            .append("Lesson_Location=").append(text(activity.getLocation())).append(CR_LF)
            .append("Credit=").append(session.isCredited() ? "credit" : "no-credit").append(CR_LF)
            .append("Lesson_Status=")
            .append(status(activity.getSuccessStatus(), activity.getCompletionStatus()))
            .append(ENTRY[activity.getEntryStatus()]).append(CR_LF)
            .append("Score=").append(score(activity.getRawScore(),
                activity.getMaximumScore(), activity.getMinimumScore())).append(CR_LF)
            .append("Time=").append(time(activity.getTotalTime())).append(CR_LF)
            .append("[Core_Lesson]").append(CR_LF)
            .append(text(activity.getSuspendData())).append(CR_LF)
            .append("[Core_Vendor]").append(CR_LF)
            .append(text(activity.getLaunchData())).append(CR_LF);

        // The [Objectives_Status] header is written only when there is at least one objective.
        MeasuredObject[] objectives = session.getObjectives();
        if (objectives.length > 0) {
            data.append("[Objectives_Status]").append(CR_LF);
        }
        // The AICC keys count from 1, so key n reads array slot n - 1.
        for (int index = 1; index <= objectives.length; index++) {
            MeasuredObject objective = objectives[index - 1];
            data.append("J_ID.").append(index).append('=').append(objective.getId()).append(CR_LF)
                .append("J_Score.").append(index).append('=').append(score(objective.getRawScore(),
                    objective.getMaximumScore(), objective.getMinimumScore())).append(CR_LF)
                .append("J_Status.").append(index).append('=').append(status(
                    objective.getSuccessStatus(), objective.getCompletionStatus())).append(CR_LF);
        }
    }

    /**
     * Keys are lower case because parse lowercases group and keyword names. Only values present in
     * the data change the activity. core.time is stored as the session time, for example
     * "00:10:30" as 630 seconds. Objectives are committed one by one before the activity.
     */
    private static void putParam(TrackingSession session, Map<String, String> values)
        throws IOException
    {
        TrackedObject activity = session.getCurrentActivity();
        String value = values.get("core.lesson_location");
        if (value != null) {
            activity.setLocation(value);
        }
        setStatus(values.get("core.lesson_status"),
            activity::setSuccessStatus, activity::setCompletionStatus);
        setScore(values.get("core.score"), activity::setRawScore,
            activity::setMaximumScore, activity::setMinimumScore);
        Double time = seconds(values.get("core.time"));
        if (time != null) {
            activity.setSessionTime(time.doubleValue());
        }
        value = values.get(GROUP_CORE_LESSON);
        if (value != null) {
            activity.setSuspendData(value);
        }

        // Objectives J_ID.1, J_ID.2, ... with their score and status.
        for (int index = 1; values.containsKey("objectives_status.j_id." + index); index++) {
            // An id the session does not resolve gives null and is skipped, but the loop still
            // goes on. The loop itself stops at the first index with no J_ID, so J_ID.3 is not
            // read when J_ID.2 is absent.
            MeasuredObject objective =
                session.getObjective(values.get("objectives_status.j_id." + index));
            if (objective != null) {
                setScore(values.get("objectives_status.j_score." + index),
                    objective::setRawScore, objective::setMaximumScore, objective::setMinimumScore);
                setStatus(values.get("objectives_status.j_status." + index),
                    objective::setSuccessStatus, objective::setCompletionStatus);
                objective.commit();
            }
        }

        // Committed even when no value changed, for example for an empty or null aicc_data.
        activity.commit();
    }

    /**
     * The new comment's key is the comment count plus one: with two learner comments the key is
     * "3". Its text is the [Comments] group when present, otherwise the whole aicc_data. A present
     * but empty [Comments] group gives an empty text.
     */
    private static void putComments(TrackingSession session, String aiccData)
        throws IOException
    {
        if (aiccData != null) {
            String text = parse(aiccData).get(GROUP_COMMENTS);
            CommentObject comment = session.getLearnerComment(
                String.valueOf(session.getLearnerComments().length + 1));
            comment.setText(new LocalizedString(
                (text == null) ? aiccData : text, session.getLearner().getLocale()));
            comment.commit();
        }
    }

    /**
     * The first line names the columns; it is lowercased, the values are not. Each later line sets
     * only the fields it gives, except weighting and latency, which are always set.
     */
    private static void putInteractions(TrackingSession session, String aiccData)
        throws IOException
    {
        if (aiccData == null) {
            return;
        }
        // Comma separated values: a header line of field names, then one line per interaction.
        String[] lines = aiccData.split("\r\n|\r|\n");
        // A header line with no commas still gives one column name.
        List<String> header = csv(lines[0].toLowerCase(Locale.ROOT));
        // The date and time columns are joined with a space and parsed together with this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // A blank line gives a single empty value, so it has no interaction_id and is skipped.
        for (int line = 1; line < lines.length; line++) {
            Map<String, String> fields = new HashMap<String, String>();
            List<String> values = csv(lines[line]);
            // Values beyond the header's columns are dropped. Empty values are left out, so an
            // empty cell counts as absent.
            for (int index = 0; (index < values.size()) && (index < header.size()); index++) {
                if (values.get(index).length() > 0) {
                    fields.put(header.get(index), values.get(index));
                }
            }
            // A row without an interaction_id changes nothing.
            String id = fields.get("interaction_id");
            if (id == null) {
                continue;
            }

            InteractionObject interaction = session.getInteraction(id);
            String value = fields.get("type_interaction");
            if (value != null) {
                // The type is the index of the first letter in INTERACTION_TYPES: "choice" gives
                // 'C' and type 1. A letter not in the string gives type 9. The value is never
                // empty here, because empty cells were left out.
                int type = INTERACTION_TYPES.indexOf(Character.toUpperCase(value.charAt(0)));
                interaction.setType((type < 0) ? 9 : type);
            }
            value = fields.get("objective_id");
            if (value != null) {
                // AICC gives one objective per row, so the list has exactly one id.
                interaction.setObjectiveIds(new String[] { value });
            }
            value = fields.get("correct_response");
            if (value != null) {
                // The response keeps its AICC text unparsed.
                interaction.setCorrectResponsePatterns(
                    new InteractionResponseObject[] { response(value) });
            }
            value = fields.get("student_response");
            if (value != null) {
                interaction.setLearnerResponse(response(value));
            }
            value = fields.get("result");
            if (value != null) {
                interaction.setResult(value);
            }
            // Set on every row: null when the column is absent or not a number, which replaces any
            // earlier weighting.
            interaction.setWeighting(ConversionUtil.toDouble(fields.get("weighting")));
            // Like the weighting, null when absent or when any part of the time is not a number.
            interaction.setLatency(seconds(fields.get("latency")));
            // A missing date or time puts "null" into the text, which fails to parse, so the
            // earlier timestamp stays.
            try {
                interaction.setTimestamp(
                    format.parse(fields.get("date") + " " + fields.get("time")));
            }
            catch (ParseException x) {
                // No timestamp given.
            }
            // Each row is committed on its own, so rows before a failing commit keep their
            // changes.
            interaction.commit();
        }
    }

    //
    // AICC data
    //

    /**
     * Parse AICC data: the value of each keyword under the key
     * "group.keyword", the text of the free-text groups under the group name;
     * all names in lower case.
     */
    static Map<String, String> parse(String aiccData)
    {
        // Null data gives an empty map, so putParam changes nothing.
        Map<String, String> values = new HashMap<String, String>();
        if (aiccData == null) {
            return values;
        }
        // Keywords before any [group] line are stored as ".keyword".
        String group = "";
        for (String line : aiccData.split("\r\n|\r|\n")) {
            String trimmed = line.trim();
            // This is decided before the header test, so a [group] line inside a free-text group
            // still ends it.
            boolean freeText = group.equals(GROUP_CORE_LESSON) || group.equals(GROUP_COMMENTS);
            // It is taken on the untrimmed line, so a line starting with '=' (separator 0) is
            // ignored, as is any line without '='.
            int separator = line.indexOf('=');
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                // The name is trimmed and lowercased, so "[ CORE ]" and "[Core]" both give "core".
                group = trimmed.substring(1, trimmed.length() - 1).trim().toLowerCase(Locale.ROOT);
                if (group.equals(GROUP_CORE_LESSON) || group.equals(GROUP_COMMENTS)) {
                    // Starts the text empty; a repeated header of the same group drops its earlier
                    // text.
                    values.put(group, "");
                }
            }
            else if (freeText) {
                String text = values.get(group);
                // Lines are kept untrimmed and joined with CR LF, blank ones included. Trailing
                // blank lines are lost, because split drops trailing empty strings.
                values.put(group, text.isEmpty() ? line : text + CR_LF + line);
            }
            else if (separator > 0) {
                // The key and value are trimmed and the key is lowercased: "Lesson_Status =
                // passed" under [Core] gives core.lesson_status = "passed".
                values.put(
                    group + "." + line.substring(0, separator).trim().toLowerCase(Locale.ROOT),
                    line.substring(separator + 1).trim());
            }
        }
        return values;
    }

    /** Split one line of comma separated values; quotes are removed. */
    private static List<String> csv(String line)
    {
        // Each double quote toggles quoting, so commas inside quotes stay in the field and the
        // quotes themselves are dropped. A doubled quote therefore adds nothing. For example,
        // a,"b,c" , d gives a, b,c and d.
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            else if ((c == ',') && !quoted) {
                // Fields are trimmed after the quotes are removed, so spaces at the edges of a
                // quoted field are lost too.
                fields.add(field.toString().trim());
                field.setLength(0);
            }
            else {
                field.append(c);
            }
        }
        // The last field is added after the loop, so an empty line gives one empty field.
        fields.add(field.toString().trim());
        return fields;
    }

    /** Set an AICC status: the first letter of passed, failed, completed, incomplete, ... */
    private static void setStatus(String value, Consumer<Boolean> success, IntConsumer completion)
    {
        if ((value == null) || value.trim().isEmpty()) {
            return;
        }
        // Only the first letter counts, ignoring case: "passed, logout" gives 'p'. Passed and
        // failed set only the success status; the other letters set only the completion status.
        // Any other letter changes nothing.
        switch (Character.toLowerCase(value.trim().charAt(0))) {
        case 'p':
            success.accept(Boolean.TRUE);
            break;
        case 'f':
            success.accept(Boolean.FALSE);
            break;
        case 'c':
            completion.accept(COMPLETION_COMPLETED);
            break;
        case 'i':
            completion.accept(COMPLETION_INCOMPLETE);
            break;
        case 'b':
            completion.accept(COMPLETION_BROWSED);
            break;
        case 'n':
            completion.accept(COMPLETION_NOT_ATTEMPTED);
            break;
        }
    }

    /** Set an AICC score: raw[,maximum[,minimum]]. */
    private static void setScore(
        String value, Consumer<Double> raw, Consumer<Double> maximum, Consumer<Double> minimum)
    {
        if (value != null) {
            // "9,10" sets the raw score 9 and the maximum 10 and leaves the minimum alone. The raw
            // score is always set, null when its part is empty or not a number.
            String[] parts = value.split(",");
            raw.accept(ConversionUtil.toDouble(parts[0]));
            if (parts.length > 1) {
                maximum.accept(ConversionUtil.toDouble(parts[1]));
            }
            if (parts.length > 2) {
                minimum.accept(ConversionUtil.toDouble(parts[2]));
            }
        }
    }

    private static String status(Boolean success, int completion)
    {
        // A known success status wins over the completion status.
        if (success != null) {
            return success.booleanValue() ? "passed" : "failed";
        }
        // Completion codes 0 and 1 both read "not attempted".
        return STATUS[completion];
    }

    private static String score(Double raw, Double maximum, Double minimum)
    {
        // A null raw score gives an empty first part.
        String score = text(ConversionUtil.toString(raw));
        if ((maximum != null) || (minimum != null)) {
            // The maximum part is written when only the minimum exists, so the position of the
            // minimum is kept: no raw, no maximum and minimum 0 give ",,0".
            score += "," + text(ConversionUtil.toString(maximum));
        }
        if (minimum != null) {
            score += "," + ConversionUtil.toString(minimum);
        }
        return score;
    }

    /** @return seconds of an AICC time HH:MM:SS[.SS], null if none */
    private static Double seconds(String value)
    {
        if (value == null) {
            return null;
        }
        double seconds = 0;
        // Parts are combined in base 60 from the left: "01:02:03.5" gives 3723.5, and "1:30" gives
        // 90. A plain "90" is 90 seconds.
        for (String part : value.split(":")) {
            Double number = ConversionUtil.toDouble(part);
            if (number == null) {
                // Any part that is not a number makes the whole time unknown.
                return null;
            }
            seconds = (seconds * 60) + number.doubleValue();
        }
        return Double.valueOf(seconds);
    }

    /** @return AICC time HH:MM:SS of seconds */
    private static String time(double seconds)
    {
        // Rounded to whole seconds, and hours are not wrapped: 90000 seconds give "25:00:00", and
        // 3725.4 gives "01:02:05".
        long total = Math.round(seconds);
        return String.format("%02d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60);
    }

    private static String text(String value)
    {
        // Lets null values print as empty text instead of "null".
        return (value == null) ? "" : value;
    }

    /** @return a response that keeps its AICC text as is */
    private static InteractionResponseObject response(final String text)
    {
        // An anonymous object that only overrides toString. It is not a
        // TrackingInteractionResponse, so none of the Scorm13ConversionUtil overloads take it.
        return new InteractionResponseObject() {
            public String toString()
            {
                return text;
            }
        };
    }

} // class HacpTrackingServiceDelegate
