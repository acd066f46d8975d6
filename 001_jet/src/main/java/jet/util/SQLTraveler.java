/*
 * Scans a SQL string once with a three-state machine to find parameters introduced by @ or :, and
 * returns one Position per parameter with its leader, name and character range. A Position is
 * added to the result as soon as a leader is seen and is removed again if no name follows.
 */
package jet.util;

import java.util.Vector;

/** 来查找SQL中的参数，参数以"@"或":"前导。跟在后面的参数名可以在双引号中，或者是没有引号的字母、数字和下划线；
 * 双引号中的参数名可以包含其他字符，比如汉字。
 */
public class SQLTraveler {

    /** 正常状态
     */
    private static final int NORMAL = 0;

    /** 前导之后的状态
     */
    private static final int LEADER = 1;

    /** 双引号状态
     */
    private static final int IN_DQ = 2;

    /** 参数前导
     */
    public static final char LEADER_0 = '@';

    /** 参数前导
     */
    public static final char LEADER_1 = ':';

    /** 左引号
     */
    public static final char L_QUOTA = '"';

    /** 右引号
     */
    public static final char R_QUOTA = '"';

    /** 在sStr中查找所有的参数。
     */
    public static Vector find (String sStr){
        // Null or blank input returns null, while text with no parameters returns an empty Vector.
        if( ( sStr == null) || ( sStr.trim().length() == 0) ) return null;
        Vector result = new Vector();
        int state = 0;
        char temp = 'X';
        Position one = new Position();
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<sStr.length();i++){
            temp = sStr.charAt(i);
            switch (state){
                case NORMAL:
                    if( (temp==LEADER_0) || (temp==LEADER_1) ){
                        state = LEADER;
                        sb.setLength(0);
                        one = new Position();
                        one.leader = temp;
                        result.addElement(one);
                    }
                    continue;
                case LEADER:
                    if( temp==L_QUOTA ){
                        state = IN_DQ;
                        continue;
                    } else if( (one.start == -1) && (temp==' ')) continue;
                        else if ( (one.start == -1) && (Character.isLetterOrDigit(temp) || temp=='_')){
                            // Spaces between the leader and the name are skipped, and start is the
                            // index of the first name character.
                            one.start = i;
                            sb.append(temp);
                            continue;
                        } else if( one.start == -1 ){
                            // Any other character right after a leader cancels it. In x::int the
                            // first colon is dropped when the second one arrives, and the second
                            // colon is not taken as a new leader.
                            state = NORMAL;
                            result.removeElement(one);
                            continue;
                        } else if( Character.isLetterOrDigit(temp) || temp=='_' ||  one.start == -1){
                                sb.append(temp);
                                continue;
                            } else {
                                // The character that ends an unquoted name is consumed without
                                // being tested as a new leader, so in @a@b only a is found. end is
                                // that character's index and is exclusive.
                                state = NORMAL;
                                one.end = i;
                                one.name = sb.toString();
                                continue;
                            }
                case IN_DQ:
                    if( (one.start == -1) && (temp==' ')) continue;
                        else if( (one.start == -1) && (temp!=' ')){
                            // Inside quotes, leading spaces are skipped and any other character,
                            // including non-ASCII text, starts the name.
                            one.start = i;
                            sb.append(temp);
                            continue;
                        }
                    if( temp==R_QUOTA ){
                        // end is the index of the closing quote, so the name excludes both quotes.
                        one.end = i;
                        state = NORMAL;
                        one.name = sb.toString();
                    } else {
                        sb.append(temp);
                    }
                    continue;
            }
            
        }
        // A name still open at the end of the input ends at the string's length.
        if(state!=NORMAL) {
            one.end = sStr.length();
            one.name = sb.toString();
        }
        return result;
    }

    public static class Position {

        public char leader;
        public String name;
        public int start = -1;
        public int end = -1;

        public String toString(){
            return "[" + leader + ", " + name + ", " + start + " - " + end +"] ";
        }
    }
}
