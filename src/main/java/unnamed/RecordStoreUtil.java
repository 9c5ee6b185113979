/*
 * Wraps javax.microedition.rms.RecordStore by store name: each helper opens the named store,
 * performs one record operation, closes it again and prints any exception instead of throwing.
 * Failed reads and appends return 0 or null; failed writes just print. readInt decodes four bytes,
 * most significant first.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// RecordStore封装工具
public final class RecordStoreUtil {
	// 重置对象
	public static void reset( String key ) {
		// Deletes the store when it is listed and then creates it empty, so record ids start again
		// at 1.
		try {
			String[] keys = RecordStore.listRecordStores();
			// listRecordStores gives null when no store exists, hence the null check.
			for( int i=0; keys != null && i<keys.length; ++i )
				if( keys[ i ].equals( key ) ) {
					// 删除已有的同名记录
					try {
						String[] existing = RecordStore.listRecordStores();
						for( int j=0; j<existing.length; ++j ) {
							if( existing[ j ].equals( key ) ) {
								RecordStore.deleteRecordStore( key );
								break;
							}
						}
					}
					catch( Exception err ) {
						err.printStackTrace();
					}
				}
			RecordStore.openRecordStore( key, true ).closeRecordStore();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	// 添加整数记录
	public static int appendInt( String key, int record ) {
		try {
			// Opened without create, so the store must already exist; the new record id is at
			// least 1, so 0 marks failure.
			RecordStore rs = RecordStore.openRecordStore( key, false );
			byte[] data = TextUtil.toBytes( record );
			int ret = rs.addRecord( data, 0, data.length );
			rs.closeRecordStore();
			
			return ret;
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
		return 0;
	}

	// 添加字符串记录
	public static int appendString( String key, String record ) {
		try {
			RecordStore rs = RecordStore.openRecordStore( key, false );
			byte[] data = record.getBytes( "UTF-8" );
			int ret = rs.addRecord( data, 0, data.length );
			rs.closeRecordStore();
			
			return ret;
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	// 读整数记录
	public static int readInt( String key, int id ) {
		int data = 0;
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore( key, false );
			
			byte[] bytes = rs.getRecord( id );
			// Big-endian assembly, e.g. bytes 00 00 01 02 give 258; a record shorter than four
			// bytes fails and yields 0.
			for( int i=0; i<4; ++i ) {
				data <<= 8;
				data |= bytes[ i ] & 0xff;
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			// The finally block still closes the store after this return.
			return 0;
		}
		finally {
			close( rs );
		}
		
		return data;
	}
	
	// 读字符串记录
	public static String readString( String key, int id ) {
		String text = null;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore( key, false );
			
			byte[] record = rs.getRecord( id );
			// An empty record reads as "".
			if( record == null )
				text = "";
			else
				text = new String( record, "UTF-8" );
		}
		catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
		finally {
			close( rs );
		}
		
		return text;
	}
	
	// 修改整数记录
	public static void writeInt( String key, int id, int data ) {
		RecordStore rs = null;
		try {
			// Creates the store if it is missing, but setRecord still needs record id to exist in
			// it.
			rs = RecordStore.openRecordStore( key, true );
			byte[] bytes = TextUtil.toBytes( data );
			rs.setRecord( id, bytes, 0, bytes.length );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			close( rs );
		}
	}
	
	// 修改字符串记录
	public static void writeString( String key, int id, String data ) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore( key, false );
			byte[] bytes = data.getBytes( "UTF-8" );
			rs.setRecord( id, bytes, 0, bytes.length );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			close( rs );
		}
	}

	// Closes a store that was opened, also after a failed read or write. Errors are printed.
	private static void close( RecordStore rs ) {
		try {
			if( rs != null )
				rs.closeRecordStore();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public static boolean exists( String key ) {
		boolean res = false;
		try {
			// A missing store makes openRecordStore throw, so the result stays false.
			RecordStore rs = RecordStore.openRecordStore( key, false );
			if( rs != null )
				res = true;
			rs.closeRecordStore();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		return res;
	}
}
