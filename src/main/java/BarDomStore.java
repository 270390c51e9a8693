/*
 * Keeps three ints in a record store named bardom, one four-byte big-endian record each under
 * record IDs 1 to 3. The constructor seeds zeros when the store is absent, loadValues copies the
 * records into values, and save writes values back. Each of these calls opens and closes the store
 * itself, and errors are printed rather than thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class BarDomStore
{	
	/**
	 * Index i mirrors record ID i+1; loadValues fills it and save reads it.
	 */
	int[] values = {0,0,0};
	RecordStore recordStore = null;

	public BarDomStore()
	{
		try
		{
			// Seeding only runs when no store exists, so a store that is already there keeps its
			// contents.
			if(isStoreMissing())
			{
				RecordStore store = RecordStore.openRecordStore("bardom", true);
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
						data = byteArrayOutputStream.toByteArray();
						// A freshly created store gives out IDs 1, 2 and 3 in turn, which are the
						// IDs loadValues and save address.
						store.addRecord(data, 0, data.length);
					}
				}
				finally
				{
					// This close runs before the catch below, which matters because
					// deleteRecordStore fails while the store is still open.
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
	 * Any RecordStoreException from opening without create is reported as missing, not only an
	 * absent store.
	 */
	public boolean isStoreMissing()
	{
		boolean flag = true;
		try
		{
			RecordStore.openRecordStore("bardom", false).closeRecordStore();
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
	    	RecordStore.deleteRecordStore("bardom");
	    }
	    catch (Exception e)
	    {
	    	// Failures such as an absent store are only printed, and the method returns normally
	    	// either way.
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
			recordStore = RecordStore.openRecordStore("bardom", true);
			recordStore.getNumRecords();
			
			// If one read fails, the catch ends the loop; for example, a failing getRecord(2)
			// leaves values[0] fresh while values[1] and values[2] keep their old contents.
			for(int i=0;i<3;i++)
			{
				data = recordStore.getRecord(i+1);
				byteArrayInputStream = new ByteArrayInputStream(data);
				dataInputStream = new DataInputStream(byteArrayInputStream);
				values[i] = dataInputStream.readInt();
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
			recordStore = RecordStore.openRecordStore("bardom", true);
			
			byte[] data;
			for(int i=0;i<values.length;i++)
			{
				byteArrayOutputStream = new ByteArrayOutputStream();              
	            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
	            dataOutputStream.writeInt(values[i]);
	            data = byteArrayOutputStream.toByteArray();
	            // setRecord only replaces records that exist, so this depends on the constructor
	            // having seeded IDs 1 to 3.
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
	    			// Runs whether or not a write failed, so the store is not left open.
	    			recordStore.closeRecordStore();
	    		}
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
