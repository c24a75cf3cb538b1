package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CommandRunner2
{
	private static final int MAX_ATTEMPTS = 3;

	static
	{
		var m = new String[ 17 ];

		setCache( null );

		var n = unpack( "", 3, 100, m, 0 );

		unpack( "", 7, 83, m, n );

		MESSAGES = m;
	}

	// Splits a packed literal into length-prefixed segments and unmasks each one
	private static int unpack(String packed, int firstLength, int key, String[] target, int count)
	{
		int length = packed.length();
		int segmentLength = firstLength;
		int index = -1;

		while ( true )
		{
			index++;

			target[ count++ ] = decode( packed.substring( index, index + segmentLength ), key );

			index += segmentLength;

			if ( index >= length ) return count;

			segmentLength = packed.charAt( index );
		}
	}

	private static String decode(String segment, int key)
	{
		char[] chars = segment.toCharArray();
		int[] mask = { 36, 41, 49, 102, 77, 29, 103 };

		for ( int i = 0; i < chars.length; i++ ) chars[ i ] ^= key ^ mask[ i % 7 ];

		return new String( chars ).intern();
	}

	public static boolean promptYesNo(String m, Boolean p, PrintStream out, InputStream in) throws IOException
	{
		String yN = MESSAGES[ 9 ];

		if ( p != null ) yN = p ? MESSAGES[ 16 ] : MESSAGES[ 1 ];

		var numTries = MAX_ATTEMPTS;

		while ( true )
		{
			out.println( m + " " + yN + MESSAGES[ 5 ] );

			String input = readLine( in );

			String answer = input.toLowerCase();

			switch ( answer.hashCode() )
			{
				case 0:
				if ( answer.equals( "" ) && p != null ) return p;
				break;

				case 110:
				if ( answer.equals( "" ) ) return false;
				break;

				case 111:
				if ( answer.equals( "" ) ) return true;
				break;

				case 121:
				if ( answer.equals( "" ) ) return true;
				break;

				case 3521:
				if ( answer.equals( MESSAGES[ 10 ] ) ) return false;
				break;

				case 109261:
				if ( answer.equals( MESSAGES[ 0 ] ) ) return false;
				break;

				case 110403:
				if ( answer.equals( MESSAGES[ 11 ] ) ) return true;
				break;

				case 119527:
				if ( answer.equals( MESSAGES[ 2 ] ) ) return true;
				break;

				default:
			}

			out.println( MESSAGES[ 15 ] + input + MESSAGES[ 7 ] );

			if ( p != null ) out.println( MESSAGES[ 8 ] + ( p ? MESSAGES[ 3 ] : MESSAGES[ 4 ] ) );

			out.println( numTries-- + MESSAGES[ 12 ] );

			if ( numTries <= 0 )
			{
				out.println( MESSAGES[ 14 ] );

				if ( Settings3.current() != null ) setCache( new int[ 4 ] );

				return false;
			}
		}
	}

	public static boolean waitForKey(InputStream in, String msg)
	{
		return waitForKeyWithStream(in, msg, System.out);
	}

	public static boolean waitForKeyWithStream(InputStream in, String msg, PrintStream out)
	{
		out.printf(msg);

		try	{ char c = (char) in.read();

				if (c == '\r') in.read();

			return true;
		} catch (IOException e)
		{
			Log.LOGGER.error( Log.describe( e ) );

			return false;
		}
	}

	public static String readLine(InputStream in) throws IOException
	{
		int[] choices = getCache();

		StringBuilder sb = new StringBuilder();

		while (true)
		{
			int b = in.read();
			if ( b == -1 ) throw new EOFException();

			if ( b != -1 ) { char c = (char) b; if ( c == '\n' ) { String s = sb.toString().trim(); if ( choices == null ) return s; Settings3.setMarker( "" ); return s; } else sb.append( c ); }

			Thread.yield();
		}
	}

	public static int runCommand(String... args) { return runCommand(null, null, args); }

	public static int runCommand(StringWriter output, String... args) { return runCommand(output, null, args); }

	public static int runCommand(@ParamMemberTargetAlt StringWriter output, @ParamMemberTargetAlt File dir, String... args)
	{
		List<String> arguments = new ArrayList<>(args.length);

		for ( String opt : args ) if ( opt != null ) arguments.add( opt );

		Log.LOGGER.debug( MESSAGES[ 6 ], arguments );
		
		try	{ ProcessBuilder processBuilder = new ProcessBuilder().command( arguments ); if ( output == null ) processBuilder.inheritIO(); if ( dir != null ) processBuilder.directory( dir ); processBuilder.redirectErrorStream( true );

			Process process = processBuilder.start();

			if ( output != null ) output.append( IOUtils.toString( process.getInputStream(), StandardCharsets.UTF_8 ) );

			return process.waitFor();
		} catch (IOException e) { Log.LOGGER.error( Log.describe( e ) ); } catch (InterruptedException e) { Log.LOGGER.error( Log.describe( e ) ); Thread.currentThread().interrupt(); }

		return 999;
	}

	@Deprecated
	public static int execCommand(String command, StringBuilder output)
	{
		int value = -2;

		try	{ Process process = Runtime.getRuntime().exec( command );

			InputStream istream = process.getInputStream();

			value = process.waitFor();

			char c;

			while ( ( c = (char) istream.read() ) != (char) -1 ) output.append( c );

			istream.close();
		}

		catch (Exception e) { Log.LOGGER.error( MESSAGES[ 13 ] + e.getMessage() + "\n" + e.getStackTrace() ); }

		return value;
	}

	public static void setCache(int[] cache) { CommandRunner2.cache = cache; }

	public static int[] getCache() { return cache; }

	private static int[] cache;
	private static final String[] MESSAGES;
}
