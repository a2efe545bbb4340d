/*
 * Two kinds of RSA helpers. The JDK KeyFactory wrappers turn strings into key objects and keys
 * into Base64 text. RSAEncode runs a small textbook RSA over char codes, using static primes and a
 * settable exponent. It calls Rsa_un_enCode once per input char, then intArrayToStringArray writes
 * each result as four or more decimal digits into the caller's array.
 */
package com.valdatro.handnear.utils;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper
{
	
	 public static int PRIVATE_PRIME_P = 53; 
	 public static int PRIVATE_PRIME_Q = 79;  

	 /**
	  * Exponent used by every later RSAEncode call; SetRsaPublicKey replaces it for all callers.
	  */
	 public static int PUBLIC_ENCRYPT_KEY = 77777;  	 	
	 
	 static int appPostPubKeyE = 0;
	 static int appPostPubKeyN = 0;
	 static int appPostPubKeyD = 0;
			
	 /////////////////////////////////////////////////////    
	    public static PublicKey getPublicKey(String key) throws Exception {     
	        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");     
	        byte[] keyBytes;   
	        
	         // The string's bytes, in the platform default charset, are used directly as X.509 DER
	         // data; no Base64 decoding happens here.
	         keyBytes = key.getBytes();
	        
	        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);     
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");     
	        PublicKey publicKey = keyFactory.generatePublic(keySpec);     
	        return publicKey;     
	    }     
/////////////////////////////////////////////////////////////////////////    
    public static PrivateKey getPrivateKey(String key) throws Exception {     
        byte[] keyBytes;     
        
         // Bytes are taken the same way as in getPublicKey, but read as PKCS#8 DER.
         keyBytes = key.getBytes();
        
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);     
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");     
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);     
        return privateKey;     
    } 
/////////////////////////////////////////////////////////////////////////    
    public static String getKeyString(Key key) throws Exception {     
        byte[] keyBytes = key.getEncoded();     
        // NO_WRAP keeps the Base64 output on a single line.
        return Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        
    }    	    
/////////////////////////////////////////////////////////////////////////    	    
    public static void SetRsaPublicKey(int publicKey)
    {
    	PUBLIC_ENCRYPT_KEY = publicKey;
    }

	 public static int RSAEncode(char[] unSrc,char enDst[], int len)   
	 {   
		   int n = 0;  
		   int e = 0;  
		   int p = 0;  
		   int q = 0;  
		   int d = 0;

		   p = PRIVATE_PRIME_P;     //两个素数
		   q = PRIVATE_PRIME_Q;   

		   e = PUBLIC_ENCRYPT_KEY;   //加密的公钥  
		   
		   // With the default primes, n is 53 * 79 = 4187, so every encoded value is below 4187
		   // and fits in four digits.
		   n= p * q;       //大数n  
		   int euler = (p - 1)*(q - 1);  //欧拉数  
	   
		   d=1;  //d为满足(e*d)%euler==1的某个解的整数  
		   while( (e*d) % (euler) != 1)
			    d++;   	   
	  
	   // Only the first len/4 chars are encoded. For len 8, unSrc[0] and unSrc[1] become 8 digits
	   // in enDst, which must hold that many chars.
	   int[] tmp11 = new int[len/4];
	     
	   int i;
	   for(i = 0; i < len/4; i++)
	   {
		   tmp11[i] =  Rsa_un_enCode(unSrc[i], e, n);
	   }	   
	   intArrayToStringArray(tmp11,enDst,len/4);
	     
	// Returns the count of encoded chars, which is len/4.
	return i;
	 } 
	 
	 static int intArrayToStringArray(int[] intArray, char[] strArray, int intLen)
	 {
		 int k = 0;  
		 int count = 0;		 
		 char[] tmp = new char[100];
		 for(int i = 0; i < intLen; i++)
		 {
			 int number = intArray[i];			 
			 count = 0;
			 do
			 {
				 // Digits come out lowest first, so they are copied out in reverse below.
				 tmp[count++] = (char) ((number % 10) + '0');  
				 number /= 10;  
			 } while(number > 0);  	   
	  
			 // left-pad each number with zeros to four digits
			 if(count ==1)
			 {  
				 strArray[k++] = ('0');  
				 strArray[k++] = ('0');  
			     strArray[k++] = ('0');  
			 }  
			 if(count ==2)  
			 {  
				  strArray[k++] = ('0');  
			      strArray[k++] = ('0');  
			 }  
			 if(count ==3)  
			 {  
			     strArray[k++] = ('0');  
			 }  
			 // A number with more than four digits gets no padding and keeps all its digits.
			 // Example: 42 gives tmp "24", two zeros are written, then "42", making "0042".
			 count = count - 1;
			 for(; count >= 0; count--)
			 {
				 strArray[k++] = tmp[count];
			 }  
		 }
		 // Always returns 0; the output exists only in strArray.
		 return 0;
	 }
	 
	 public static int Rsa_un_enCode(int a,int e, int n)
	 {	 	 
		 int x =1;    
		 int y =a;   
		   
		// Runs e times, multiplying by a and reducing mod n at each step, so x ends as a^e mod n;
		// for a 2, e 3, n 4187 it gives 8. Because x stays below n 4187, x*y stays within int
		// range for any char input.
		for(int i= e+1;i!=1; i--)
		{
			 x=(x*y)%n;
		}
		return x;
	 }

}
