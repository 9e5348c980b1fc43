/*
 * Wraps one AES key and IV, both given as hex strings, around an AES/CBC/NoPadding cipher, and
 * adds static hex and Base64 helpers. The constructor turns the hex into key and IV specs and gets
 * the cipher. encrypt pads the text with spaces to whole 16-byte blocks before encrypting. decrypt
 * takes hex and returns raw bytes, with any padding spaces still at the end. Both methods
 * re-initialise the one shared cipher on every call, so an instance must not be used from two
 * threads at once. The Base64 helpers reach commons-codec by reflection, and the byte versions
 * return null when that fails.
 */
package com.rentevo.nexus2.cpi;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto 
{	
	private IvParameterSpec iv;
	private SecretKeySpec key;
	private String ivHex;
	private String keyHex;
	/**
	 * Stays null if the provider lacks the transformation, because the constructor only prints the
	 * exception. encrypt and decrypt then fail inside their try blocks and rethrow with their own
	 * prefix.
	 */
	private Cipher cipher;
	
	public AesCrypto(String ivHex, String keyHex) 
	{
		this.ivHex = ivHex;
		this.keyHex = keyHex;
		
		// The IV must decode to 16 bytes and the key to a valid AES length, or cipher.init throws
		// later. The 32 hex characters of an MD5 digest, as RentevoGiftActivity passes, give 16
		// bytes.
		iv = new IvParameterSpec(hexToBytes(this.ivHex));
		key = new SecretKeySpec(hexToBytes(this.keyHex), "AES");
	
		try 
		{
			cipher = Cipher.getInstance( "AES/CBC/NoPadding" );
		} 
		catch (NoSuchAlgorithmException e1) 
		{
			e1.printStackTrace();
		} 
		catch (NoSuchPaddingException e1) 
		{
			e1.printStackTrace();
		}
	}
	
	public byte [] encrypt(String text) throws Exception 
	{
        if (text == null || text.length() == 0) 
        {
            throw new Exception("Empty string");
        }
 
        byte[] encrypted = null;
 
        try 
        {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
 
            // NoPadding makes doFinal reject input that is not a multiple of 16 bytes. padToBlock
            // counts bytes with the same default charset that getBytes uses here, so the lengths
            // agree.
            encrypted = cipher.doFinal(padToBlock( text ).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
 
        return encrypted;
    }
	
	public byte [] decrypt(String code) throws Exception 
	{
        if (code == null || code.length() == 0) 
        {
            throw new Exception("Empty string");
        }
        
        byte[] decrypted = null;
 
        try 
        {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The input must be hex whose byte count is a multiple of 16, or doFinal throws. The
            // result keeps the trailing spaces that padToBlock added.
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }	
	
	public static String bytesToHex(byte[] data) 
	{
        if (data == null) 
        {
            return null;
        } 
        else 
        {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) 
            {
                // Values below 16 get a leading zero so every byte becomes exactly two lowercase
                // hex digits, e.g. 0x0a gives "0a" rather than "a".
                if ((data[i] & 0xFF) < 16)
                    str = str + "0"
                            + java.lang.Integer.toHexString(data[i] & 0xFF);
                else
                    str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
            return str;
        }
    }

	public byte[] hexToBytes(String str) 
	{
        if (str == null) 
        {
            return null;
        } 
        else if (str.length() < 2) 
        {
            return null;
        } 
        else 
        {
            // With an odd length the last character is dropped, e.g. "abc" yields the single byte
            // 0xab. A non-hex pair throws NumberFormatException.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) 
            {
                buffer[i] = (byte) Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }
	
	// pads with spaces to a multiple of the 16-byte AES block
    private static String padToBlock(String code) 
    {
        // For 20 bytes this gives 16 - 4 = 12 spaces, for 32 bytes in all. Input that is already a
        // multiple of 16 still gets a full block of 16 spaces, so the output is never left
        // unpadded.
        int fill = 16 - code.getBytes().length % 16;

        for (int i = 0; i < fill; i++)
            code += " ";

        return code;
    }	
    
    
    //=== Base64 utils, commons-codec Base64 is called through reflection.
    
    /*
     * Base64 encode
     */
    public static byte [] encodeBase64( byte [] source ) {
    	byte [] result = (byte[]) null;
    	try {
			// encodeBase64 is static, so the class object passed as receiver is ignored. Any
			// failure, including a missing library, is printed and leaves result null.
			Class Base64 = Class.forName("org.apache.commons.codec.binary.Base64");
			Method encodeBase64 = Base64.getMethod("encodeBase64", byte[].class );
			result = (byte[]) encodeBase64.invoke( Base64 , new Object[] { source } );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;    	
    }
    
    /*
     * Base64 decode
     */
    public static byte [] decodeBase64( byte [] source ) {  
    	byte [] result = (byte[])null;
		
		try {
			Class Base64 = Class.forName("org.apache.commons.codec.binary.Base64");
			Method decodeBase64 = Base64.getMethod("decodeBase64", byte [].class );
			result = (byte[])decodeBase64.invoke( Base64 , new Object[] { source } );	    		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
    }
    
	/*
	 * Base64 encode
	 */
	public static String encodeBase64String( String source ) {
		
		// Both directions use the platform default charset, so the string and byte forms must be
		// produced on the same platform.
		byte[] base64Bytes = encodeBase64(source.getBytes());
		return new String(base64Bytes);    	
	}	
	
	/*
	 * Base64 decode
	 */	
	public static String decodeBase64String( String source ) {

		byte[] bytes = source.getBytes();
		return new String(decodeBase64(bytes));

	}    
}
