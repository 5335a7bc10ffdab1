package org.galvirio.ccs.utilities.sa;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * A class to process text commands
 */
public class CmndProc
{
	/**
	 * Lookups return these negatives for failure. A partial match is encoded below -2 so that it
	 * cannot collide with either.
	 */
	static public final int CMD_UNKNOWN = -1 ;		// Command is unknown
	
	static public final int CMD_AMBIG = -2 ;		// Command is ambiguous
	
	private static final PrintStream out = System.out ;
	
	/**
	 * disps and cmnds are parallel lists: the dispatcher and the command table of group j sit at
	 * the same position. The group number packed by findCmnd indexes both lists.
	 */
	private LinkedList<Dispatch> disps = new LinkedList<Dispatch>() ;
	
	private LinkedList<Command> cmnds = new LinkedList<Command>() ;
	
	// Data for internal command indices
	
	private static final int CMD_HELPSUMM = 0 ;
	
	private static final int CMD_HELP = 1 ;
	
	private static final int CMD_EXIT = 2 ;

	/**
	 * Command codes table
	 */
	
	public static class Command
	{
		private int nCmnd = 0 ;
		
		private int[] cmdCode ;
		
		private String[] cmdName ;
		
		private String[][] cmdHelp ;

		/**
		 * Constructor for command table
		 * 
		 * @param count		Size of table to create
		 */
		
		public Command(int count)
		{
			cmdCode = new int[count] ;
			cmdName = new String[count] ;
			cmdHelp = new String[count][] ;
		}

		/**
		 * Add one entry to command codes table
		 * 
		 * @param command		The command name
		 * @param code			The corresponding command code
		 * @param help			Help for the command
		 */
		
		public void add(String command,int code,String[] help)
		{
			// There is no bounds check, so adding more entries than the constructor count throws
			// ArrayIndexOutOfBoundsException.
			cmdName[nCmnd] = command ;
			cmdCode[nCmnd] = code ;
			cmdHelp[nCmnd] = help ;
			++nCmnd ;
		}

		/**
		 * Return number of entries in table
		 * 
		 * @return	count of table entries
		 */
		
		public int count()
		{
			return nCmnd ;
		}

		/**
		 * Find an entry in command codes table
		 * 
		 * Match is done according to this logic:
		 *   1) If an exact match is found, return it, ignoring any other partial
		 *      matches
		 *   2) If more than one partial match is found, return CMD_AMBIG
		 *   3) If exactly one partial match is found, return (-3 - index)
		 *   4) If no match is found, return CMD_UNKNOWN
		 * 
		 * @param command	Command to find
		 * @return			>=0 - Index of entry in command codes table
		 * 					-1  - Command is unknown
		 * 					-2  - Command is ambiguous
		 * 					(-3 - index) - Partial match in table with "index"
		 */
		
		public int find(String command)
		{
			int index = 0 ;
			int match = 0 ;
			// Matching is a case-sensitive prefix test, and callers lowercase user input, so names
			// must be lowercase to be found. With the common table (help, ?, exit, quit): "exit"
			// gives 2, "ex" gives -5 (partial at 2), and "x" gives -1.
			for (int j=0; j<nCmnd; ++j)
			{
				String name = cmdName[j] ;
				if (name == null || !name.startsWith(command)) continue ;
				// An exact match wins over partials counted earlier. With "setup" then "set" in
				// the table, "set" returns 1.
				if (name.equals(command)) return j ;
				index = j ;
				++match ;
			}
			if (match == 0) return CMD_UNKNOWN ;
			if (match > 1) return CMD_AMBIG ;
			// -3 - index keeps partials clear of -1 and -2. Applying -3 - r again recovers the
			// index, so -5 gives 2.
			return (-3 - index) ;
		}

		/**
		 * Disable one command in command codes table
		 * 
		 * @param index	Index of command to be disabled
		 */
		
		public void disable(int index)
		{
			// Only the name is cleared. find, getMaxLeng and showHelpSumm skip null names, so the
			// entry can no longer be reached. A negative index is ignored.
			if (index >= 0) cmdName[index] = null ;
		}

		/**
		 * Return command name for specified index
		 * 
		 * @param index		Index into command table entry
		 * @return			Corresponding entry name
		 */
		
		public String name(int index)
		{
			return (index >= 0)?
				cmdName[index]: null ;
		}

		/**
		 * Return command code for specified index
		 * 
		 * @param index	Index into command table entry
		 * @return		Corresponding entry code
		 */
		
		public int code(int index)
		{
			// A negative index passes through unchanged, so CMD_UNKNOWN or CMD_AMBIG survives as
			// the code.
			return (index >= 0)?
				cmdCode[index]: index ;
		}

		/**
		 * Return command help for specified index
		 * 
		 * @param index		Index into command table entry
		 * @return			Corresponding entry help
		 */
		
		public String[] help(int index)
		{
			return (index >= 0)?
				cmdHelp[index]: null ;
		}

		/**
		 * Display help for specified command
		 * 
		 * @param index		Index into command table entry
		 */
		
		public void showHelp(int index)
		{
			// Display the help (if present)
			
			String[] text = cmdHelp[index] ;
			// A help array needs at least two elements, description then usage. Any further
			// elements are printed as parameter lines.
			if (text == null) return ;
			out.println("Description:") ;
			out.println("  "+text[0]) ;
			out.println("Usage:") ;
			out.println("  "+text[1]) ;
			if (text.length > 2) out.println("Parameters:") ;
			for (int j=2; j<text.length; ++j)
				out.println("  "+text[j]) ;
		}
	
		/**
		 * Return the maximum length of any command name in command table
		 * 
		 * @param command		Only consider commands which match this
		 * @return				The maximum length
		 */
		
		public int getMaxLeng(String command)
		{
			int maxLeng = 0 ;
			for (int j=0; j<nCmnd; ++j)
			{
				String name = cmdName[j] ;
				// A null command means no filtering.
				if (name == null || ((command != null) &&
					!name.startsWith(command))) continue ;
				if (name.length() > maxLeng) maxLeng = name.length() ;
			}
			return maxLeng ;
		}
		
		/**
		 * Display command summary for all commands in specified program
		 * 
		 * @param command		Only display commands which match this
		 */
		
		public void showHelpSumm(String command)
		{
			showHelpSumm(command,getMaxLeng(command)) ;
		}

		/**
		 * Display command summary for all commands in specified program
		 * 
		 * @param command		Only display commands which match this
		 * @param maxLeng		Length of the longest possible command name
		 */
		
		public void showHelpSumm(String command,int maxLeng)
		{
		    // blanks holds maxLeng+2 spaces, and each name takes the part past its own length, so
		    // all descriptions start in one column. With maxLeng 4, "help" gets 2 spaces and "?"
		    // gets 5. A name longer than maxLeng+2 makes substring throw, which is why callers
		    // take maxLeng from getMaxLeng with the same filter.
		    StringBuilder blanks = new StringBuilder(maxLeng+2) ;
		    for (int j=0; j<blanks.capacity(); ++j) blanks.append(" ") ;
			for (int j=0; j<nCmnd; ++j)
			{
				String name = cmdName[j] ;
				if (name == null || ((command != null) &&
					!name.startsWith(command))) continue ;
				String[] text = cmdHelp[j] ;
				// Entries without help, such as "?", are still accepted as commands but are left
				// out of the summary.
				if (text == null) continue ;
				out.format("  %s%s%s\n",name,
					blanks.substring(name.length()),
					text[0]) ;
			}
		}
	}

	/**
	 * Encoding/decoding lookup table
	 */
	
	public static class Lookup
	{
		private int nItem = 0 ;
		
		private String[] names ;
		
		private int[] codes ;
	
		/**
		 * Constructor for lookup tables
		 * 
		 * @param count		Size of table to create
		 */
		
		public Lookup(int count)
		{
			codes = new int[count] ;
			names = new String[count] ;
		}

		/**
		 * Add one entry to lookup table
		 * 
		 * @param name		The name for one option
		 * @param code		The corresponding internal code
		 */
		
		public void add(String name,int code)
		{
			names[nItem] = name ;
			codes[nItem] = code ;
			++nItem ;
		}

		/**
		 * Return the encoded value for the specified named value
		 * 
		 * @param name	Named value to be searched for
		 * @param report Set true to display error
		 * @return		>=0 - Encoded value of named value
		 *				-1  - Named value is unrecognized
		 *				-2  - Named value is ambiguous
		 */
		
		public int encode(String name, boolean report)
		{
			// Search for a match to the command line (case insensitive)
			// Accept only returns that match uniquely
			
			int index = 0 ;
			int match = 0 ;
			String lcName = name.toLowerCase() ;
			// The loop covers every allocated slot, not just nItem of them. Every slot must
			// therefore be filled by add before encode runs, or toLowerCase meets a null name.
			for (int j=0; j<names.length; ++j)
			{
				String tName = names[j].toLowerCase() ;
				if (tName.startsWith(lcName))
				{
					index = j ;
					++match ;
					// An exact match resets the count. A table holding "on" and "one" therefore
					// finds "on" in either order, while "o" gives CMD_AMBIG.
					if (tName.equals(lcName))
					{
						match = 1 ;
						break ;
					}
				}
			}
			// Callers treat only values >= 0 as success, so stored codes need to be non-negative.
			if (match == 1) return codes[index] ;
			if (report) out.println(((match == 0)?
				"Unrecognized": "Ambiguous")+" value: "+name) ;
			return (match == 0)?
				CMD_UNKNOWN: CMD_AMBIG ;
		}

		/**
		 * Return the named value corresponding to the encoded value
		 * 
		 * @param code the encoded value
		 * @return the decoded named value
		 */
		
		public String decode(int code)
		{
			// When codes repeat, the first entry holding the code wins. "Invalid" is returned when
			// no entry matches.
			for (int j=0; j<codes.length; ++j)
			{
				if (code != codes[j]) continue ;
				return names[j] ;
			}
			return "Invalid" ;
		}

		/**
		 * Return number of entries in table
		 * 
		 * @return	count of table entries
		 */
		
		public int count()
		{
			return nItem ;
		}
			
		/**
		 * Return code for specified index
		 * 
		 * @param index	Index into lookup table entry
		 * @return		Corresponding entry code
		 */
		
		public int code(int index)
		{
			return codes[index] ;
		}
		
		/**
		 * Return name for specified index
		 * 
		 * @param index		Index into lookup table entry
		 * @return			Corresponding entry name
		 */
		
		public String name(int index)
		{
			return names[index] ;
		}
	}

	/**
	 * Interface for command keyword dispatch functions
	 */
	
	public interface Dispatch
	{
		/**
		 * Call for dispatch of this command keyword
		 * 
		 * @param code		The dispatch code for this command keyword
		 * @param scan		A scanner to allow accessing of user input
		 * @return			True to keep processing commands, false to stop
		 */
		
		public boolean dispatch(int code, Scanner scan) ;
		
	}

	// Data and methods to implement the "common" commands
	
	private static final String[] helpHelp =
	{
		"Display help",
		"help  [<command>]",
		"command    Optional command for which help is wanted"
	} ;

	private static final String[] helpExit =
	{
		"Exit the program",
		"exit"
	} ;

	private static final String[] helpQuit =
	{
		"Exit the program",
		"quit"
	} ;
		
	/**
	 * A single static table is shared by every CmndProc. Each instance registers it as its own
	 * group 0 through Common.
	 */
	private static final Command cmnd = new Command(4) ;

	// Type descriptions for displays
	
	private static final String[] typeDesc ;
	
	static
	{
		// Four entries, matching Command(4). exit and quit share CMD_EXIT. typeDesc follows the
		// order of "SBWILKFD", so typeDesc[iType] names a type.
		cmnd.add("help",CMD_HELP,helpHelp) ;
		cmnd.add("?",CMD_HELPSUMM,null) ;
		cmnd.add("exit",CMD_EXIT,helpExit) ;
		cmnd.add("quit",CMD_EXIT,helpQuit) ;
		typeDesc = new String[] {"string", "byte", "short", "integer",
			"keywdint", "keyword", "float", "double"} ;
	}

	private class Common implements Dispatch
	{
		public Common()
		{
			// This registers the group while the list is still empty, so the common commands
			// become group 0. They take priority in findCmnd and in the clash check in add.
			CmndProc.this.add(this,cmnd) ;
		}
		
		@Override
		public boolean dispatch(int code, Scanner scan)
		{
			boolean cont = true ;
			
			int found ;
			Object[] args = new Object[1] ;
			
			switch (code)
			{
			// Help takes one optional string. A scan error ends the command. With no argument
			// given, control falls through to the summary.
			case CMD_HELP:
				// Find argument command (to get proper case)
				
				if ((found = scanArgs(scan,"s",args)) == -1) break ;
				if (found != 0)
				{
					// Get user entered command and display help
					
					String command = ((String)args[0]).toLowerCase() ;
					// The argument is lowercased and decoded the same way as in process.
					int index = findCmnd(command) ;
					if (index >= 0)
						cmnds.get(index >> 16).showHelp(index & 0xffff) ;
					else if (index == CMD_AMBIG)
					{
						out.println("Matching commands are:") ;
						showHelpSumm(command) ;
					}
					else
						out.println("No matching commands") ;
					break ;
				}
				
			case CMD_HELPSUMM:
				out.println("Valid commands are:") ;
				showHelpSumm(null) ;
				break ;
				
			case CMD_EXIT:
				cont = false ;
				break ;
			}
			return cont ;
		}
		
	}
	
	/**
	 * Constructor for command processor
	 */
	
	public CmndProc()
	{
		// Created only for its effect, since the constructor registers the group.
		new Common() ;
	}
	
	/**
	 * Add a new keyword group
	 * 
	 * @param disp		The dispatch method for this group
	 * @param cmnd  	The command codes for this group
	 */
	
	public void add(Dispatch disp,Command cmnd)
	{
		// Disable in new table the commands already present in other tables
		
		for (int j=0; j<cmnd.count(); ++j)
		{
			// findCmnd gives >= 0 for an exact match or a unique prefix across the existing
			// groups. A new name equal to, or a unique prefix of, an existing one is disabled, so
			// adding "ex" while "exit" exists disables "ex".
			int code = findCmnd(cmnd.name(j)) ;
			if (code >= 0) cmnd.disable(j) ;
		}

		// Add the new item to table
		
		disps.add(disp) ;
		cmnds.add(cmnd) ;
	}

	/**
	 * Process a line of input
	 * 
	 * @param line	One line of input command and parameters
	 * @return      True to keep processing commands, false to stop
	 */
	
	public boolean process(String line)
	{
		// Separate line into command and parameters
		
		Scanner scan = new Scanner(line) ;
		// A blank line does nothing and processing continues.
		if (!scan.hasNext()) return true ;
		String command = scan.next().toLowerCase() ;  

		// Find command and dispatch it
		
		int index = findCmnd(command) ;
		// Errors are reported and processing continues.
		if (index < 0)
	    	out.println(((index == CMD_UNKNOWN)?
	   			"Unknown": "Ambiguous")+" command ("+command+")") ;
		else
		{
			// Found command, so get its code and information
			
			int code = cmnds.get(index >> 16).code(index & 0xffff) ;
			// The high bits select both table and dispatcher. The dispatcher reads its own
			// arguments from scan.
			return disps.get(index >> 16).dispatch(code,scan) ;
		}
		return true ;
	}

	/**
	 * Scan arguments according to specified format
	 * 
	 * Each character of the format string describes one argument:
	 * S (string), B (byte), W (short), I (integer), L (keyword integer),
	 * K (keyword), F (float) or D (double). An uppercase character means
	 * the argument is required, a lowercase one that it is optional. An
	 * optional argument given as "*" is treated as not supplied.
	 * 
	 * @param scan		Scanner to get input from
	 * @param types		Format of arguments to be scanned
	 * @param args		Output values, one per format character (returned
	 *                  as a String or as one of the Java built-in types)
	 * @param lookup	Encoding/decoding lookup tables, one for each keyword
	 *                  or keyword integer argument
	 * @return		>=0 indicates there were no problems, and indicates which
	 *				of the arguments were supplied; bit j is set if argument
	 *				j was specified.
	 *				-1 indicates there was a problem with argument scanning
	 */
	
	public static int scanArgs(Scanner scan,String types,Object[] args,
		Lookup... lookup)
	{
		int found = 0 ;
		// k indexes lookup. It advances only past keyword and keyword-integer arguments, so lookup
		// needs one table per K or L, in order.
		int kInc = 0 ;
		for (int k=0, j=0; j<types.length(); ++j, k+=kInc)
		{
			// Check for uppercase type character (required argument)
			
			String type = types.substring(j,j+1) ;
			String upType = type.toUpperCase() ;
			// An uppercase character means required and lowercase means optional. An optional
			// argument that is absent leaves its bit clear and args[j] untouched.
			boolean required = type.equals(upType) ;

			// Get the argument type index
			
			int iType = "SBWILKFD".indexOf(upType) ;
			// Type index 0..7 follows S B W I L K F D.
			if (iType < 0)
			{
				out.println("Invalid argument type specified ("+
					type+")") ;
				return -1 ;
			}
			
			// No more command line parameters, so check if it is required
			
			if (!scan.hasNext())
			{
				if (required)
				{
					out.println("Missing argument ("+
						(j+1)+")") ;
					return -1 ;
				}
			}
			
			// There is another parameter, so get it
			
			else
			{
				// An optional "*" skips the argument. continue still runs the loop update, so k
				// advances past a keyword's table, but the found bit stays clear.
				String arg = scan.next() ;

				// Keyword arguments each use the next lookup table
				
				kInc = (iType == 4 || iType == 5)? 1: 0 ;

				// An optional argument given as "*" is not supplied
				
				if (!required && arg.equals("*")) continue ;

				try
				{
					// Non-keywords are strings

					if (iType == 0)
					{
						args[j] = arg ;
					}
					
					// Keyword integers and integers are somewhat flexible.
					// Integer can be any size from 1 byte to 4 bytes. Also
					// insist on a proper range; and then decide on its type
					
					else if (iType < 5)
					{
						// Long.decode accepts a sign, decimal, 0x or # hex, and leading-zero
						// octal, so "010" gives 8.
						long sVal = Long.decode(arg) ;
						long sMask = -1L << ((iType == 4)? 32:
							(1 << (iType+2))) ;
						long sBits = sVal & sMask ;
						if ((sVal >= 0 && sBits != 0) ||
							(sVal < 0 && (sBits != sMask ||
							sVal == sMask)))
							throw new NumberFormatException() ;
						if (iType == 1) args[j] = (byte)sVal ;
						else if (iType == 2) args[j] = (short)sVal ;
						else args[j] = (int)sVal ;
					}

					// Check for keywords
					
					else if (iType == 5)
					{
						// A failed keyword lookup raises NumberFormatException to share the error
						// report below.
						int value = lookup[k].encode(arg,false) ;
						if (value >= 0)
							args[j] = value ;
						else
							throw new NumberFormatException() ;
					}
					
					// Floating point numbers are straightforward
					
					else if (iType == 6)
						args[j] = Float.valueOf(arg) ;
					else
						args[j] = Double.valueOf(arg) ;
				}
					
				// Not a valid value, so maybe it's a keyword integer
				
				catch (NumberFormatException e)
				{
					// This also catches parse failures from Float.valueOf and Double.valueOf.
					boolean okay = false ;
					// L tries the keyword table only after the numeric parse or range check fails,
					// so numeric text is always taken as a number.
					if (iType == 4)
					{
						int value = lookup[k].encode(
							arg,false) ;
						if (value >= 0)
						{
							args[j] = value ;
							okay = true ;
						}
					}
					if (!okay)
					{
						out.println("Invalid "+
							typeDesc[iType]+
							" argument ("+arg+")") ;
						return -1 ;
					}
				}

				// Present so mark this argument
				
				found |= 1 << j ;
			}
		}
		
		// Check for too many arguments
		
		if (scan.hasNext())
		{
			// Any leftover token fails the whole scan, even when every argument parsed.
			out.println("Too many arguments") ;
			return -1 ;
		}
		
		// Return bit flags which indicate which arguments were present
		
		return found ;
	}
	
	/**
	 * Find a command in table of all commands (across all groups)
	 * 
	 * @param command	Command to find
	 * @return			>=0 - Index, with group number in bits 16 and up
	 *                        and index within group in bits 0-15
	 * 					-1  - Command is unknown
	 * 					-2  - Command is ambiguous
	 */
	
	private int findCmnd(String command)
	{
		// Groups are searched in registration order, and the first exact match stops the search. A
		// single partial across all groups is accepted. Partials in two groups, or ambiguity in
		// any group, give CMD_AMBIG unless a later group holds an exact match.
		int index = CMD_UNKNOWN ;
		int cIndx = 0 ;
		for (int j=0; j<cmnds.size(); ++j)
		{
			int tIndex = cmnds.get(j).find(command) ;
			if (tIndex >= 0)
			{
				index = tIndex ;
				cIndx = j ;
				break ;
			}
			if (tIndex == CMD_AMBIG) index = CMD_AMBIG ;
			else if (tIndex < CMD_AMBIG)
			{
				if (index == CMD_UNKNOWN)
				{
					index = tIndex ;
					cIndx = j ;
				}
				else
					index = CMD_AMBIG ;
			}
		}
		if (index < CMD_AMBIG)
		{
			// Decodes a partial back to its index, so -5 gives 2.
			index = (-3 - index) ;
		}
		// The group is packed in the high bits, so group 1 entry 2 gives 0x10002. This needs fewer
		// than 65536 entries per table.
		if (index >= 0) index |= (cIndx << 16) ;
		return index ;
	}
	
	/**
	 * Display command summary for all commands in all programs
	 * 
	 * @param command		Only display commands which match this
	 */
	
	private void showHelpSumm(String command)
	{
		// A single width is taken across all groups so every description lines up in one column.
		int maxLeng = 0 ;
		for (int j=0; j<cmnds.size(); ++j)
		{
			int leng = cmnds.get(j).getMaxLeng(command) ;
			if (leng > maxLeng) maxLeng = leng ;
		}
		for (int j=0; j<cmnds.size(); ++j)
			cmnds.get(j).showHelpSumm(command,maxLeng) ;
	}
	
}
