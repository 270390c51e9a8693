/*
 * Keeps three pairs of ints in a record store named shoot. Record i+1 holds values[i] followed by
 * secondValues[i], eight big-endian bytes in all. The constructor seeds zero pairs when the store
 * is absent, loadValues fills both arrays from the records, and save writes them back. Each of
 * these calls opens and closes the store itself, and failures are printed rather than thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class ShootStore
{	
	int[] values = {0,0,0};
	/**
	 * Paired index by index with values; both arrays must stay the same length as the three seeded
	 * records.
	 */
	int[] secondValues = {0,0,0};
	RecordStore recordStore = null;

	public ShootStore()
	{
		try
		{
			// An existing store is left untouched, so saved pairs survive restarts.
			if(isStoreMissing())
			{
				RecordStore store = RecordStore.openRecordStore("shoot", true);
				try
				{
					ByteArrayOutputStream byteArrayOutputStream;
					DataOutputStream dataOutputStream; 
					byte[] data;
					for(int i=0;i<values.length;i++)
					{
						byteArrayOutputStream = new ByteArrayOutputStream();              
						dataOutputStream = new DataOutputStream(byteArrayOutputStream);
						dataOutputStream.writeInt(values[i]);
						// Writing the second int right after the first sets the record layout that
						// loadValues reads back in the same order.
						dataOutputStream.writeInt(secondValues[i]);
						data = byteArrayOutputStream.toByteArray();
						store.addRecord(data, 0, data.length);
					}
				}
				finally
				{
					// Closing here precedes the catch below, because deleteRecordStore fails on a
					// store that is still open.
					store.closeRecordStore();
				}
			}
		}
		catch (RecordStoreException e)
		{
			System.out.println(e.getMessage());
			// A partly seeded store would count as present at the next start and never be
			// completed, so it is dropped.
			deleteStore();
		} 
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Any RecordStoreException from opening without create counts as missing, whatever its cause.
	 */
	public boolean isStoreMissing()
	{
		boolean flag = true;
		try
		{
			RecordStore.openRecordStore("shoot", false).closeRecordStore();
			flag = false;
		} 
		catch (RecordStoreException e)
		{
			flag = true;
		}
		return flag;
	}

	public void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore("shoot");
		}
		catch (Exception e)
		{
			System.out.println(e.toString());	
		} 
		System.gc();
	}

	public void loadValues()
	{
		ByteArrayInputStream byteArrayInputStream;
		DataInputStream dataInputStream;
		byte[] data;
		try
		{
			recordStore = RecordStore.openRecordStore("shoot", true);

			int n = recordStore.getNumRecords();
			// The count is only printed; the loop below reads a fixed three records regardless.
			System.out.println(n);

			for(int i=0;i<3;i++)
			{
				// A failed read ends the loop through the catch, so pairs before it are fresh and
				// later pairs keep their old values.
				data = recordStore.getRecord(i+1);
				byteArrayInputStream = new ByteArrayInputStream(data);
				dataInputStream = new DataInputStream(byteArrayInputStream);
				values[i] = dataInputStream.readInt();
				secondValues[i] = dataInputStream.readInt();
				byteArrayInputStream.close();
				dataInputStream.close();
				dataInputStream = null;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		finally
		{
			try
			{
				if (recordStore != null)
				{
					recordStore.closeRecordStore();
				}
				recordStore = null;
				dataInputStream = null;
				System.gc();
			}
			catch (RecordStoreException e)
			{
			}
		}
	}

	public void save()
	{
		ByteArrayOutputStream byteArrayOutputStream;
		DataOutputStream dataOutputStream; 
		try
		{
			recordStore = RecordStore.openRecordStore("shoot", true);

			byte[] data;
			for(int i=0;i<values.length;i++)
			{
				byteArrayOutputStream = new ByteArrayOutputStream();              
				dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				dataOutputStream.writeInt(values[i]);
				dataOutputStream.writeInt(secondValues[i]);
				data = byteArrayOutputStream.toByteArray();
				// setRecord replaces existing records only, so this relies on IDs 1 to 3 having
				// been seeded by the constructor.
				recordStore.setRecord((i+1), data, 0, data.length);
				byteArrayOutputStream.close();
				dataOutputStream.close();
				byteArrayOutputStream = null;
				dataOutputStream = null;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		finally
		{
			try
			{
				if (recordStore != null)
				{
					recordStore.closeRecordStore();
				}
				recordStore = null;
				byteArrayOutputStream = null;
				dataOutputStream = null;
				System.gc();
			}
			catch (RecordStoreException e)
			{
			}
		}
	}

}
