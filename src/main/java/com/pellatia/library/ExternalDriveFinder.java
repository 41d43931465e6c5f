package com.pellatia.library;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * This class tries to locate external drives to populate
 * Drive Selection screen. Sequence of operations performed
 * by this class include: <br>
 * 1. Locate external storage root in file system <br>
 * 2. Read mounted devices from /proc/mounts <br>
 * 3. Read mount points from /system/etc/vold.fstab <br>
 * 4. Remove drives that cannot be accessed
 */
public final class ExternalDriveFinder
{
	/**
	 * This holds String paths. It is static and shared, and each scan rebuilds it.
	 */
	public static ArrayList drives = new ArrayList();
	private static String externalRoot = null;
	
	private static String report="";
	
	public static void scanStorageDrives()
	{
		try
		{
			externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

			report = "==> Original External Path \n\n"+externalRoot;
			
			// The list is cleared so that a rescan does not duplicate entries; scanProcMounts then
			// re-adds the external root first.
			drives.clear();
			report = report + "\n\n==> /proc/mounts file\n\n";
			scanProcMounts();
			
			report = report + "\n\n==> Found Drives\n\n";
		    	for (int i = 0; i < drives.size(); i++)
		    	{
		    		  report = report + (String) drives.get(i);
		    		  report = report  + "\n";
	   	    	}			

			
	    	report = report + "\n\n==> /system/etc/vold.fstab\n\n";
			scanVoldFstab();
			report = report + "\n\n==> Found Drives\n\n";
			for (int i = 0; i < drives.size(); i++)
	    	{
				report = report + (String) drives.get(i);

				report = report + "\n";
			}

			// Inaccessible drives are removed only after both sources have been merged.
			removeInaccessibleDrives();

		} catch (Exception e) 
		{
    		e.printStackTrace();
    	}
    } 

	public static void clearDrives()
	{
		drives.clear();
	}
	
	/**
	 * This method reads the /proc/mounts file to populate 
	 * a list of external drives mounted through vold, or as cifs.
	 */
	private static void scanProcMounts()
	{
		//External Drive 
		drives.add(externalRoot);
		
		if ((new File("/proc/", "mounts")).exists() == true)
		{
			try 
			{
				Scanner s = new Scanner(new File("/proc/mounts"));
				while (s.hasNext()) 
				{
					String line = s.nextLine();
					report = report + line + "\n";
					
					// Fields are "device mountpoint type ...", so token 1 is the mount point. Both
					// vold block devices and cifs shares count as drives.
					if (line.startsWith("/dev/block/vold/") == true)
					{
						String tokens[] = line.split(" ");
						String root = tokens[1];
						if (root.equals(externalRoot))
							continue;
						
						// Unlike the fstab pass, this step does not check for duplicates.
						drives.add(root);
					} 
					else if (line.indexOf(" cifs ") !=-1)
					{
						String tokens[] = line.split(" ");
						String root = tokens[1];
						if (root.equals(externalRoot))
							continue;
						drives.add(root);
						
					}
					
				}
				s.close();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}	
	
    /**
     * This method reads the dev_mount entries of the vold.fstab file
     * to add their mount points to the list of drives.
     */
	private static void scanVoldFstab()
	{
		if ((new File("/system/etc/", "vold.fstab")).exists() == true)
		{
			try 
			{

				Scanner s = new Scanner(new File("/system/etc/vold.fstab"));
				while (s.hasNext()) 
				{
					String line = s.nextLine();
					report = report + line + "\n";
					if (line.startsWith("dev_mount") == true)
					{
						// Fields may be separated by tabs or spaces, and token 2 is the mount
						// point. For example, "dev_mount sdcard /mnt/sdcard auto" gives
						// /mnt/sdcard.
						String tokens[] = line.split("\t");
						if (tokens.length == 1)
							tokens = line.split(" ");
						
						if (tokens.length >= 3)
						{
							String root=tokens[2];
							// A suffix after ':' is dropped, so "/mnt/sdcard:auto" becomes
							// "/mnt/sdcard".
							if (root.contains(":"))
								root = root.substring(0, root.indexOf(":"));
							if (drives.contains(root) == false)
							{
								if (!root.equals(externalRoot))
									drives.add(root);
							}
					
						}
					}
				}
				s.close();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
    /**
     * This method removes every drive that does not exist, is not a
     * directory or cannot be read, and notes the failed checks in the report.
     */
	private static void removeInaccessibleDrives()
	{
    	try
    	{
			for (int i = 0; i < drives.size(); i++)
	    	{
				String drive = (String) drives.get(i);
	    		File f = new File(drive);
	    		if ( ((f.exists() == false) || (f.isDirectory() == false) || (f.canRead() == false)))
	    		{
	    			// Every failed check is reported, including canWrite, although missing write
	    			// access alone does not remove a drive.
	    			if (f.canRead() == false)
	    				report = report + "\n testAndCleanMountsList, canRead failed for ="+drive+"\n";
	    			if (f.exists() == false)
	    				report = report + "\n testAndCleanMountsList, root exist failed for ="+drive+"\n";
	    			if (f.isDirectory() == false)
	    				report = report + "\n testAndCleanMountsList, isDirectory failed for ="+drive+"\n";
	    			if (f.canWrite() == false)
	    				report = report + "\n testAndCleanMountsList, canWrite failed for ="+drive+"\n";
	    			
	    			// After removing at i, step back one so that the element shifted into i is
	    			// also checked.
	    			drives.remove(i);
	    			i--;
	    		}
	    	}
	   	} catch (Exception e) 
	   	{
	   		e.printStackTrace();
	   	}
	}
   	
    
}
