package org.galvirio.ccs.utilities.sa;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * A class to process text commands
 */
public class CmndProcess
{
	/**
	 * Lookups return these negatives for failure. A partial match is encoded below -2 so that it
	 * cannot collide with either.
	 */
	static public final int CMD_UNKNOWN = -1 ;		// Command is unknown
	
	static public final int CMD_AMBIG = -2 ;		// Command is ambiguous
	
	private static final PrintStream out = System.out ;
	
	/**
	 * disps and cmnds are parallel lists. The group number packed by findCmnd indexes both.
	 */
	private LinkedList<Dispatch> disps = new LinkedList<Dispatch>() ;
	
	private LinkedList<Command> cmnds = new LinkedList<Command>() ;

	/**
	 * Command codes table
	 */
	
	public static class Command
	{
		private int nCmnd = 0 ;
		
		private int[] cmdCode ;
		
		private String[] cmdName ;
		
		/**
		 * Per-command argument type string passed to scanArgs. It must be non-null, since process
		 * sizes args from its length.
		 */
		private String[] cmdArgDesc ;
		
		/**
		 * One lookup table per J or K character of the type string, in order.
		 */
		private Lookup[][] cmdLookup ;
		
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
			cmdArgDesc = new String[count] ;
	    	cmdLookup = new Lookup[count][] ;
			cmdHelp = new String[count][] ;
		}

		/**
		 * Add one entry to command codes table
		 * 
		 * @param command		The command name
		 * @param code			The corresponding command code
		 * @param help			Help for the command
		 * @param argDesc		The description of command parameters
		 * @param lookup		Optional encoding/decoding lookup tables
		 */
		
		public void add(String command,int code,String[] help,
			String argDesc,Lookup... lookup)
		{
			// There is no bounds check, so adding more entries than the constructor count throws
			// ArrayIndexOutOfBoundsException.
			cmdName[nCmnd] = command ;
			cmdCode[nCmnd] = code ;
			cmdHelp[nCmnd] = help ;
			cmdArgDesc[nCmnd] = argDesc ;
			cmdLookup[nCmnd] = lookup ;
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
			// Matching is a case-sensitive prefix test on lowercased input, so names must be
			// lowercase. With help, ?, exit and quit: "ex" gives -5 (partial at 2) and "x" gives
			// -1.
			for (int j=0; j<nCmnd; ++j)
			{
				String name = cmdName[j] ;
				if (name == null || !name.startsWith(command)) continue ;
				// An exact match wins over partials counted earlier.
				if (name.equals(command)) return j ;
				index = j ;
				++match ;
			}
			if (match == 0) return CMD_UNKNOWN ;
			if (match > 1) return CMD_AMBIG ;
			// -3 - index keeps partials clear of -1 and -2, and applying it again recovers the
			// index.
			return (-3 - index) ;
		}

		/**
		 * Disable one command in command codes table
		 * 
		 * @param index	Index of command to be disabled
		 */
		
		public void disable(int index)
		{
			// Only the name is cleared. Lookups and summaries skip null names, so the entry
			// becomes unreachable.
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
		 * Return command args description for specified index
		 * 
		 * @param index		Index into command table entry
		 * @return			Corresponding entry argument description
		 */
		
		public String argDesc(int index)
		{
			return (index >= 0)?
				cmdArgDesc[index]: null ;
		}

		/**
		 * Return command lookup table for specified index
		 * 
		 * @param index		Index into command table entry
		 * @return			Corresponding entry lookup table
		 */
		
		public Lookup[] lookup(int index)
		{
			return (index >= 0)?
				cmdLookup[index]: null ;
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
			// A help array needs a description and a usage line. Further elements are parameter
			// lines.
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
		    // Pads each name to maxLeng+2 columns: with maxLeng 4, "help" gets 2 spaces and "?"
		    // gets 5. A name longer than maxLeng+2 makes substring throw.
		    StringBuilder blanks = new StringBuilder(maxLeng+2) ;
		    for (int j=0; j<blanks.capacity(); ++j) blanks.append(" ") ;
			for (int j=0; j<nCmnd; ++j)
			{
				String name = cmdName[j] ;
				if (name == null || ((command != null) &&
					!name.startsWith(command))) continue ;
				String[] text = cmdHelp[j] ;
				// Entries without help are accepted but not listed.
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
			// The loop covers every allocated slot, not nItem, so every slot must be filled before
			// encode runs.
			for (int j=0; j<names.length; ++j)
			{
				String tName = names[j].toLowerCase() ;
				if (tName.startsWith(lcName))
				{
					index = j ;
					++match ;
					// An exact match resets the count, so "on" is found beside "one" while "o" is
					// ambiguous.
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
			// The first entry holding the code wins. "Invalid" is returned when no entry matches.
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
		 * @param found		A bit flag for which arguments were supplied
		 * @param args		The scanned arguments
		 * @return			True to keep processing commands, false to stop
		 */
		
		public boolean dispatch(int code, int found, Object[] args) ;
		
	}

	/**
	 * Interface for a dispatcher that also supplies its command table
	 */
	
	public interface CmndDisp extends Dispatch
	{
		/**
		 * Return the command table for this dispatcher
		 * 
		 * @return		The command table
		 */
		
		public Command getCommand() ;
		
	}

	// Methods to implement the "common" commands
	
	private class Common implements CmndDisp
	{
		// Common data for internal command indices
		
		private static final int CMD_HELPSUMM = 0 ;
		
		private static final int CMD_HELP = 1 ;
		
		private static final int CMD_EXIT = 2 ;

		// Data pertaining to the common commands
		
		private final String[] helpHelp =
		{
			"Display help",
			"help  [<command>]",
			"command    Optional command for which help is wanted"
		} ;
	
		private final String[] helpExit =
		{
			"Exit the program",
			"exit"
		} ;
	
		private final String[] helpQuit =
		{
			"Exit the program",
			"quit"
		} ;
			
		private Command cmnd ;
		
		public Common(boolean noExit)
		{
			// The table is sized to hold exactly the entries added below.
			cmnd = new Command((noExit)? 2: 4) ;
			// "se" means an optional command name, then an optional rest of line. exit and quit
			// take "", so any extra word fails as too many arguments.
			cmnd.add("help",CMD_HELP,helpHelp,"se") ;
			cmnd.add("?",CMD_HELPSUMM,null,"e") ;
			if (!noExit)
			{
				cmnd.add("exit",CMD_EXIT,helpExit,"") ;
				cmnd.add("quit",CMD_EXIT,helpQuit,"") ;
			}
		}
		
		// Return the command table
		
		@Override
		public Command getCommand()
		{
			return cmnd ;
		}

		@Override
		public boolean dispatch(int code, int found, Object[] args)
		{
			boolean cont = true ;
					
			switch (code)
			{
			// Arguments were scanned by process. With no command supplied, control falls through to the
			// summary.
			case CMD_HELP:
				// See if a command was entered
				
				if ((found & 1) != 0)
				{
					// Get user entered command and display help
					
					String command = ((String)args[0]).toLowerCase() ;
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
	
	public CmndProcess()
	{
		this(false) ;
	}
	
	/**
	 * Constructor for command processor
	 * 
	 * @param noExit	True if "exit" not allowed
	 */
	
	public CmndProcess(boolean noExit)
	{
		// Added while the list is empty, so the common commands become group 0 and take priority.
		add(new Common(noExit)) ;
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
			// findCmnd gives >= 0 for an exact match or a unique prefix. A new name equal to, or a
			// unique prefix of, an existing one is disabled, so "ex" is disabled while "exit"
			// exists.
			int code = findCmnd(cmnd.name(j)) ;
			if (code >= 0) cmnd.disable(j) ;
		}

		// Add the new item to table
		
		disps.add(disp) ;
		cmnds.add(cmnd) ;
	}
	
	/**
	 * Add a new keyword group
	 * 
	 * @param disp		The dispatch and command codes for this group
	 */
	
	public void add(CmndDisp disp)
	{
		add(disp,disp.getCommand()) ;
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
		if (index < 0)
	    	out.println(((index == CMD_UNKNOWN)?
	   			"Unknown": "Ambiguous")+" command ("+command+")") ;
		else
		{
			// Found command, so get its code and information
			
			int tIndex = index >> 16 ;
			int cIndex = index & 0xffff ;
	    	Command cmd = cmnds.get(tIndex) ;
			int code = cmd.code(cIndex) ;
	    	String argDesc = cmd.argDesc(cIndex) ;
			
			// Scan all arguments for this command
			
			Object[] args = new Object[argDesc.length()] ;
			// args holds one slot per type character. After a scan error, already reported, the
			// dispatcher is skipped and processing continues.
			int found = scanArgs(scan,argDesc,cmd.lookup(cIndex),args) ;
			if (found < 0) return true ;

			// Dispatch all arguments for this command
			
			return disps.get(tIndex).dispatch(code,found,args) ;
		}
		return true ;
	}

	// Type descriptions for displays
	
	private static final String[] typeDesc =
	{
		"string",			// 0 => string
		"byte",				// 1 => 1-byte integer
		"short",			// 2 => 2-byte integer
		"integer",			// 3 => 4-byte integer
		"long",				// 4 => 8-byte integer
		"keywdint",			// 5 => keyword or 4-byte integer
		"keyword",			// 6 => keyword
		"float",			// 7 => 4-byte floating point
		"double"			// 8 => 8-byte floating point
	} ;

	// Scan arguments according to the specified type characters
	
	private static int scanArgs(Scanner scan,String types,
		Lookup[] lookup,Object[] args)
	{
		int found = 0 ;
		int kInc = 0 ;
		// k indexes lookup and advances past J and K arguments only.
		for (int k=0, j=0; j<types.length(); ++j, k+=kInc)
		{
			// Check for uppercase type character (required argument)
			
			String type = types.substring(j,j+1) ;
			String upType = type.toUpperCase() ;
			boolean required = type.equals(upType) ;

			// Get the argument type index
			
			int iType = "SBWILJKFDE".indexOf(upType) ;
			// Type index 0..9 follows S B W I L J K F D E, and typeDesc uses the same order.
			if (iType < 0)
			{
				out.println("Invalid argument type specified ("+
					type+")") ;
				return -1 ;
			}
			
			// Keyword arguments each use the next lookup table
			
			kInc = (iType == 5 || iType == 6)? 1: 0 ;
			
			// No more command line parameters, so check if it is required
			
			if (!scan.hasNext())
			{
				// kInc is already set at this point, so an absent optional keyword still advances
				// k past its table.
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
				// 9 is a special case which uses all remaining in line

				String arg = null ;
				if (iType == 9)
				{
					// skip(" *") removes spaces only and never fails, since the pattern can match
					// nothing. findInLine(".*") then takes the rest of the line with its inner
					// spaces, leaving nothing for the too-many check. "help foo  bar baz" gives
					// "foo" and "bar baz". For E, "*" is kept as a value.
					scan.skip(" *") ;
					arg = scan.findInLine(".*") ;
				}
				else
				{
					arg = scan.next() ;
					// An optional "*" skips the argument, and the loop update still advances k.
					if (!required && arg.equals("*")) continue ;
				}
				
				try
				{
					// Non-keywords are strings

					if (iType == 0 || iType == 9)
					{
						args[j] = arg ;
					}
					
					// Keyword integers and integers are somewhat flexible.
					// Integer can be any size from 1 byte to long. Also
					// insist on a proper range; and then decide on its type
					
					else if (iType < 6)
					{
						// Long.decode accepts a sign, decimal, 0x or # hex, and leading-zero
						// octal.
						long sVal = Long.decode(arg) ;
						long sMask = -1L << ((iType == 5)? 32:
							(1 << (iType+2))) ;
						// A non-negative value passes with no bits above the width. A negative
						// value passes with all of them set and not equal to the mask. For a byte
						// that is -255..255, and "0xff" then casts to -1.
						long sBits = sVal & sMask ;
						// Long values need no range check
						if (iType != 4 && ((sVal >= 0 && sBits != 0) ||
							(sVal < 0 && (sBits != sMask ||
							sVal == sMask))))
							throw new NumberFormatException() ;
						if (iType == 1) args[j] = (byte)sVal ;
						else if (iType == 2) args[j] = (short)sVal ;
						else if (iType == 4) args[j] = sVal ;
						else args[j] = (int)sVal ;
					}
						
					// Keywords are decoded using the lookup table below
					
					else if (iType == 6)
						throw new NumberFormatException() ;

					// Floating point numbers are straightforward
					
					else if (iType == 7)
						args[j] = Float.valueOf(arg) ;
					else
						args[j] = Double.valueOf(arg) ;
				}

				// Not a valid number, so maybe it's a keyword
				
				catch (NumberFormatException e)
				{
					int value = CMD_UNKNOWN ;
					if (iType == 5 || iType == 6)
					{
						// K always arrives here. J arrives only when the numeric parse or range
						// check failed.
						value = lookup[k].encode(arg,false) ;
						if (value >= 0) args[j] = value ;
					}
					if (value < 0)
					{
						// -1 reports Invalid and -2 Ambiguous. Non-keyword types keep -1.
						out.println(((value == CMD_UNKNOWN)? "Invalid ":
							"Ambiguous ")+typeDesc[iType]+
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
			// Any leftover token fails the whole scan.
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
		int index = CMD_UNKNOWN ;
		int cIndx = 0 ;
		// Groups are searched in order, and the first exact match stops the search. A single
		// partial overall is accepted. Partials in two groups, or ambiguity in any group, give
		// CMD_AMBIG unless a later exact match exists.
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
			index = (-3 - index) ;
		}
		// Group 1 entry 2 packs to 0x10002. This needs fewer than 65536 entries per table.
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
		// A single width is taken across all groups so descriptions line up in one column.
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
