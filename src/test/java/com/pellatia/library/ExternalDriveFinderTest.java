package com.pellatia.library;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drive scan that the service runs before a library scan finds the external storage root.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalDriveFinderTest
{
	@Test
	public void scanFindsTheExternalStorageRootOnce()
	{
		Environment.getExternalStorageDirectory().mkdirs();
		ExternalDriveFinder.scanStorageDrives();
		ExternalDriveFinder.scanStorageDrives();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ExternalDriveFinder.drives.get(0));
		assertEquals(1, ExternalDriveFinder.drives.size());
	}
}
