package jet.util;

import guitools.toolkit.IntStack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

public class WildcardMatcher implements FilenameFilter {

        private Vector filters = new Vector();
        private boolean caseSensitive = false;

        public static final int ListFile = 2;
        public static final int ListDir = 4;
        private int style = ListFile | ListDir;
	
	public WildcardMatcher() {
	}
	
	public WildcardMatcher(String filter, boolean caseSensitive, int style) {
		setNameFilter(filter);
		setCaseSensitive(caseSensitive);
		setStyle(style);
	}
	
	public WildcardMatcher(String filter, boolean caseSensitive) {
		this(filter, caseSensitive, ListFile | ListDir);
	}

        public void setStyle(int style) {
          this.style = style;
        }

        public boolean isCaseSensitive() {
	  return caseSensitive;
	}

	/**
	 * Existing entries are filtered by style first; names that do not exist skip that check and go
	 * only to the patterns.
	 */
	public boolean accept(File dir, String name) {

          File file = new File(dir, name);

          if (file.exists()) {
            if ((this.style & ListDir) == 0 && file.isDirectory()) {
              return false;
            }
            if ((this.style & ListFile) == 0 && file.isDirectory() == false) {
              return false;
            }
          }


	  for (int i = 0; i < filters.size(); i++) {
              String pattern = (String) filters.elementAt(i);
              if (matchWildcard(name, pattern, !caseSensitive) == true) {
                return true;
              }
          }

          return false;
	}

        /**
         *
         * Check wildcard matching using a stack that keeps track of the master states
         * (asterisks) and a stack that keeps track of slave states. If we run into a
         * dead-end, restart the slave string from the last saved master state.
         *
         * @param string the string to check
         * @param pattern the pattern to check against
         * @param ignoreCase whether this comparison ignores case
         *
         * @return true when the string matches the pattern
         */

        public static boolean matchWildcard(String string, String pattern, boolean ignoreCase) {

            IntStack masterStack = null;
            IntStack slaveStack = null;

            int strLength = string.length();
            int patLength = pattern.length();

            if (ignoreCase) {
                string = string.toUpperCase();
                pattern = pattern.toUpperCase();
            }

            int generalP = 0, generalS = 0;
            char generalPc, generalSc;

            while (true) {

              // End of string yet?
              if (generalS == strLength) {
                // End of pattern, too?
                for (int i = generalP; i < patLength; i++) {
                  // Unmatched master states only if they contain only '*'
                  if (pattern.charAt(i) != '*') return false;
                }
                return true;
              }

              // Get the current characters
              generalPc = (generalP < patLength) ? pattern.charAt(generalP) : 65535;
              generalSc = string.charAt(generalS);
                    switch(generalPc) {
                      // This is a master state - a state which can be
                      // restarted from
                      case '*':
                        // Skip all asterisks
                        while (++generalP < patLength && pattern.charAt(generalP) == '*');

                        // If we hit the end of the pattern, return true immediately
                        if (generalP == patLength) return true;

                        // This might be a master state
                        // We will be restarting from it in case we hit a dead-end
                        // The character after this is what we will be checking against
                        if (masterStack == null) {
                          masterStack = new IntStack();
                          slaveStack = new IntStack();
                        }
                        // Records where in the string this star started taking chars and where in
                        // the pattern to resume, for backtracking.
                        masterStack.push(generalS);
                        slaveStack.push(generalP);
                        continue;
                      // This is a simple match state - only the immediately following
                      // character in the string is saved
                      case '?':
                          generalP++;
                          generalS++;
                        continue;
                      default:
                        if (generalP < patLength && generalPc == generalSc) {
                            generalP++;
                            generalS++;
                            continue;
                        }
                    }

                // We hit a dead-end. Go back to a master state and try from there
                while (true) {
                    // Is there a master state left?
                    if (masterStack != null && masterStack.size() != 0) {
                        // Get the slave state at the top
                        generalP = slaveStack.peek();
                        // Increase the master position since it already looked at this
                        // next character and found it did not match
                        generalS = masterStack.pop() + 1;
                        // If we hit the end of the string, just toss a master state
                        // (this is dead-end)
                        if (generalS < strLength) {
                            masterStack.push(generalS);
                            break;
                        }
                        slaveStack.pop();
                    } else {
                          return false;
                    }
                }
            }
        }


	/**
	 * Patterns are split on the platform path separator; empty ones are skipped, and new ones add
	 * to those already set.
	 */
	public void setNameFilter(String names) {
		String separator = System.getProperty("path.separator");
		StringTokenizer tokens = new StringTokenizer(names, separator);
		while(tokens.hasMoreTokens()) {
			String name = tokens.nextToken();
			if (name.equals("")) continue;
			filters.addElement(name);
		}
	}

        public String getNameFilter() {
          String str = "";
          String separator = System.getProperty("path.separator");
          for (int i = 0; i < filters.size(); i++) {
            if (i != 0) str += separator;
            str += (String) filters.elementAt(i);
          }
          return str;
        }

        /**
         * True when the name has no wildcard and no separator, so it names one file rather than a
         * pattern list.
         */
        public static boolean isSimpleFileName(String str) {
            if (str.indexOf("*") == -1 &&
                str.indexOf("?") == -1 &&
                str.indexOf(System.getProperty("path.separator")) == -1
               ) {
              return true;
            } else {
              return false;
            }

        }

	public void setCaseSensitive(boolean b) {
		caseSensitive = b;
	}
}
