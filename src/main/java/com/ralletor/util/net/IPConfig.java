package com.ralletor.util.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Applies network settings by running operating system commands. Only the Windows branches run a
 * command; on any other os.name the methods return false or null.
 */
public class IPConfig
{
	/*
	 * Assign an IP Address based on ArtNet specification.
	 * The IP address is computed as 2 : (OEM high byte + OEM low byte + MAC[3]) : MAC[4] : MAC[5]
	 */
	public final static int GreenHippoOEMCode = 0x01d0;
	public final static int BarcoDML1200OEMCode = 0x0820;
	
	public static void main(String[] args)
	{
		if (IPConfig.setIpAddress(IPAddressMode.eDHCP, null, null, null) == true)
			System.out.println("Setting IP address OK");
		else System.out.println("Setting IP address NOK");
	}
	
	
	public enum IPAddressMode
	{
		eFIXED,
		eDHCP,
		eAUTOMATIC			//Use ArtNet Specification to compute IP address.
	};
	
	/**
	 * Returns true only when the netsh process exits with 0. For eDHCP the three strings are not
	 * used, and for eAUTOMATIC they are replaced, so null is accepted in those modes. For eFIXED
	 * they go into the command as given.
	 */
	public static boolean setIpAddress(IPAddressMode ipAddressMode, String ipAddress, String subnetMask, String defaultGateway)
	{
		String osName = System.getProperty("os.name");
		
		if ( osName.startsWith( "Windows" ) )
		{
			//Here we assume only 1 interface or calling. Hence using "local" as interface identifier
			//Use this command: netsh interface ip set address local static %IP_ADDRESS% %SUBNET_MASK% %GATE_WAY% 1
			StringBuffer netshCommand = new StringBuffer("netsh interface ip set address local ");
			
			if (ipAddressMode == IPAddressMode.eDHCP)
				netshCommand.append("dhcp");
			else
			{
				//Recalculate IP Address if automatic setting
				if (ipAddressMode == IPAddressMode.eAUTOMATIC)
				{
					ipAddress = calculateArtnetIpAddress(BarcoDML1200OEMCode);
					subnetMask = "255.0.0.0";
					defaultGateway = ipAddress;
				}
				
				netshCommand.append("static ");
				netshCommand.append(ipAddress).append(" ");
				netshCommand.append(subnetMask).append(" ");
				netshCommand.append(defaultGateway).append(" 1");
			}
			
			//Now assemble and issue windows command
			Process p = null;
			try
			{
				p = Runtime.getRuntime().exec(netshCommand.toString());
				// Waiting first is required, because exitValue() throws
				// IllegalThreadStateException while the process is still running.
				p.waitFor();
				if (p.exitValue() == 0)
					return true;
				else return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				if (p != null)
				{
					closeQuietly(p.getInputStream());
					closeQuietly(p.getErrorStream());
					closeQuietly(p.getOutputStream());
				}
			}
		}
		else if ( osName.equals( "Linux" ) )
		{
			return false; //TODO: Implement for Linux
		}
		else if ( osName.startsWith( "Mac OS" ) )
		{
			return false; //TODO: Implement for Mac OS
		}
		else
		{
			return false;
		}
	}
	
	
	
	/**
	 * Needs at least 6 MAC bytes; only bytes 3 to 5 and the low 16 bits of deviceType are used.
	 * Example: OEM 0x0820 and MAC ..-33-44-55 give 2.(51+8+32).68.85 = 2.91.68.85.
	 */
	public static String calculateArtnetIpAddress(int deviceType, byte[] macAddress)
	{
		/*
		 * NOTE Since Java has no unsigned byte concept,
		 * we perform bitwise and with 0x00ff to get the unsigned
		 * value of each byte before combining them.
		 */
		byte bLSB = (byte)((deviceType & 0x00ff));
		byte bMSB = (byte)((deviceType & 0xff00) >> 8);
		
		int[] ipAddress = new int[4];
		ipAddress[0] = 0x02;
		// Wraps past 255. Example: MAC[3] 0xF0 (240) + 8 + 32 = 280, and 280 & 0xff = 24.
		ipAddress[1] = ((macAddress[3] & 0x00ff) + (bMSB & 0x00ff) + (bLSB & 0x00ff)) & 0x00ff; //Unsigned sum of all elements, wrapped to a single byte.
		ipAddress[2] = macAddress[4] & 0x00ff;
		ipAddress[3] = macAddress[5] & 0x00ff;
		
		StringBuffer artnetStringBuffer = new StringBuffer( Integer.toString(ipAddress[0])).append( "." );
		artnetStringBuffer.append( Integer.toString(ipAddress[1]) ).append( "." );
		artnetStringBuffer.append( Integer.toString(ipAddress[2]) ).append( "." );
		artnetStringBuffer.append( Integer.toString(ipAddress[3]) );
		
		return artnetStringBuffer.toString();
	}
	
	
	
	
	
	private static void closeQuietly(Closeable c)
	{
		try
		{
			c.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//Overloaded Method
	
	public static String calculateArtnetIpAddress(int deviceType)
	{
		String artnetIpAddress = null;
										
		final byte[] macAddress = getMacAddress();
		
		if (macAddress != null)
			artnetIpAddress = calculateArtnetIpAddress(deviceType, macAddress);
		
		return artnetIpAddress;
	}
	
	
	/**
	 * Returns the six bytes from the first "Physical Address" line of ipconfig output. Returns
	 * null if no such line is found, if the command fails, or on any other OS.
	 */
	public static byte[] getMacAddress()
	{
		byte[] macAddress = null;
		
		String osName = System.getProperty("os.name");
		
		// Execute the appropriate command based on the OS
		if ( osName.startsWith( "Windows" ) )
		{
			BufferedReader reader = null;
			Process p = null;
			
			try
			{
				p = Runtime.getRuntime().exec("ipconfig /all");
				reader = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
				
				String line = null;
				boolean found = false;
				// The loop stops at the first match, so line keeps the matching text; it is null
				// only when the output ended without a match.
				while ( (found == false) && ((line = reader.readLine()) != null) )
				{
					if (line.contains("Physical Address"))
						found = true;
				}

				if (line == null)
				{
					//Mac address not found
					return macAddress;
				}
				
				//Here we have found the Mac address
				final String[] macAddressStringArray = line.split(":")[1].trim().split("-");
				
				// Parse each hex pair and keep only the low byte
				macAddress = new byte[6];
				// Expects six hex groups joined by '-' after the first colon, e.g.
				// "00-1A-2B-3C-4D-5E". Other text throws an unchecked exception out of this
				// method.
				for (int counter = 0; counter < 6; counter++)
					macAddress[counter] = (byte)((Integer.parseInt(macAddressStringArray[counter], 16)) & 0x00ff);
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (p != null)
				{
					closeQuietly(p.getErrorStream());
					closeQuietly(p.getOutputStream());
				}
			}
		}
		else if ( osName.equals( "Linux" ) )
		{

		}
		else if ( osName.startsWith( "Mac OS" ) )
		{

		}
		return macAddress;
	}
		
}
