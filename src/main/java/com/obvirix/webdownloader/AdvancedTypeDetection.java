/*
 * Guesses a file's type from its first bytes and returns an extension that starts with a dot,
 * writing a category code into the caller's one-element int array. doDetection opens the file
 * read-only and hands it to detection. detection reads a fixed head into a buffer and walks an
 * ordered chain of signature tests, each guarded by a minimum file length, and the first match
 * wins. When the chain finds nothing, a second pass skips leading line breaks and spaces and
 * retries a few HTML tags. StringCompare does the ASCII pattern tests for both passes, and every
 * failure ends as a null result.
 */
package com.obvirix.webdownloader;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 루틴을 만들어서 해당 파일의 타입을 판단한다.
 */

public class AdvancedTypeDetection {
	/**
	 * Category codes written into p_IntOutType[0] on a match. Within this class they are only
	 * assigned and never compared, so what counts here is that the five values differ.
	 */
	public static final int nImage = 10000;
	public static final int nVideo = 20000;
	public static final int nAudio = 25000;
	public static final int nDocument = 30000;
	public static final int nETC = 50000;
	
	
	/**
	 * Opens the file read-only, runs detection on it and returns the extension string, or null
	 * when nothing matches or any exception is thrown. The category of a match is put in
	 * p_IntOutType[0] for the caller.
	 */
	static String doDetection(File p_File, int[] p_IntOutType){
		// Stays null when the file cannot be opened: the constructor throws before detection runs,
		// the catch hides it, and p_IntOutType keeps whatever the caller put there.
		String StrType = null;
		
		try{
			RandomAccessFile raf = new RandomAccessFile(p_File,"r");
			
			StrType = detection(raf, p_IntOutType);
			
			raf.close();
		} catch(Exception e){
			
		}
		
		return StrType;
	}
	
	/**
	 * Reads the head of an already opened file and returns the extension of the first signature
	 * that matches, or null. The order of the chain is part of the result: where a long pattern
	 * shares a prefix with a shorter one, the long one is tested first, so the short one only gets
	 * what is left. p_IntOutType needs at least one element; if it is null or empty, the write
	 * into it throws before StrType is set, and null comes back.
	 */
	static String detection(RandomAccessFile p_Raf, int[] p_IntOutType){
		String StrType = null;
		// Any exception, whether from length, seek or read or from a bad p_IntOutType, jumps to
		// the catch at the end and leaves StrType as it was at that moment.
		try{
			long size;
			
			// Fixed 40-byte window: a compared string that would run past it does not match.
			byte[] tempData = new byte[40];
			
			// The real length guards each test below, because the buffer is always 40 bytes long
			// whatever the file size.
			size = p_Raf.length();
			// Seeking to 0 makes the read start at the head even if the caller has already moved
			// the file pointer.
			p_Raf.seek(0);
			// For a file shorter than 40 bytes, the positions past its end keep the zeros of the
			// newly allocated array.
			p_Raf.read(tempData,0,40);
			
			// Bytes are signed, so literals above 0x7f are cast to byte first: byte 0xff is -1 and
			// would never equal the int 0xff. The mask drops only the lowest bit of byte 1; 0xfb
			// widens to 0xfffffffb, and & 0xfe gives 0xfa, so 0xfa and 0xfb both match.
			if (size > 2 && (tempData[0] == (byte) 0xff) && ((tempData[1] & 0xfe) == 0xfa)) {		// mp3		0xff && (0xfa && 0xfe)
				p_IntOutType[0] = nAudio;
				StrType = ".mp3";
			} else if (size > 2 && (tempData[0] ==  0x1B) && ((tempData[1] & 0xf0) == 0x30)) {	// mpg	back(0xb0~0xB7) front(0x30~0x37)
				// Reached when byte 1 has high nibble 3: the 0xf0 mask keeps only that nibble, so
				// 0x35 & 0xf0 = 0x30 passes, as does any byte from 0x30 to 0x3f.
				p_IntOutType[0] = nVideo;
				StrType = ".mpg";
			} else if (size > 2 && (tempData[0] ==  0x1B) && ((tempData[1] & 0xf0) == 0xa0)) {	// mpg
				// Same lead byte as the test above, with high nibble 0xa instead, so a byte 1 from
				// 0xa0 to 0xaf ends here.
				p_IntOutType[0] = nVideo;
				StrType = ".mpg";
			} else if (size > 6 && (tempData[4] == (byte) 0xaf) && (tempData[5] == 0x11) ) {	// fli
				p_IntOutType[0] = nVideo;
				StrType = ".fli";
			} else if (size > 6 && (tempData[4] == (byte) 0xaf) && (tempData[5] == 0x11) ) {	// fli
				p_IntOutType[0] = nVideo;
				StrType = ".fli";
			} else if (size > 6 && (tempData[4] == (byte) 0xaf) && (tempData[5] == 0x12) ) {	// flc
				// Differs from the fli test only in byte 5, 0x12 instead of 0x11.
				p_IntOutType[0] = nVideo;
				StrType = ".flc";
			} else if (size > 4 && (tempData[0] == 'M') && (tempData[1] == 'O') && 
					(tempData[2] == 'V') && (tempData[3] == 'I') ) {	// mov
				p_IntOutType[0] = nVideo;
				StrType = ".mov";
			} else if (size > 8 && (tempData[4] == 'm') && (tempData[5] == 'o') && 
					(tempData[6] == 'o') && (tempData[7] == 'v') ) {	// mov
				// These two mov tests look at bytes 4 to 7, so the first four bytes may hold
				// anything.
				p_IntOutType[0] = nVideo;
				StrType = ".mov";
			} else if (size > 8 && (tempData[4] == 'm') && (tempData[5] == 'd') && 
					(tempData[6] == 'a') && (tempData[7] == 't') ) {	// mov
				p_IntOutType[0] = nVideo;
				StrType = ".mov";
			} else if (size > 4 && (tempData[0] == 0x50) && (tempData[1] == 0x4b) && 
					(tempData[2] == 0x03) && (tempData[3] == 0x04) ) {	// pk
				p_IntOutType[0] = nETC;
				StrType = ".zip";
			} else if (size > 4 && (tempData[0] == 'M') && (tempData[1] == 'T') && 
					(tempData[2] == 'h') && (tempData[3] == 'd') ) {	// mid
				p_IntOutType[0] = nAudio;
				StrType = ".mid";
			} else if (size > 4 && (tempData[0] == 'C') && (tempData[1] == 'T') && 
					(tempData[2] == 'M') && (tempData[3] == 'F') ) {	// cmf
				p_IntOutType[0] = nAudio;
				StrType = ".cmf";
			} else if (size > 4 && (tempData[0] == 'S') && (tempData[1] == 'B') && 
					(tempData[2] == 'I')) {	// sbi
				p_IntOutType[0] = nAudio;
				StrType = ".sbi";
			} else if (size > 20 && tempData[0] == 'C' && tempData[1] == 'r' && 
					 tempData[2] == 'e' && tempData[3] == 'a' &&
					 tempData[9] == 'V' && tempData[10] == 'o' && 
					 tempData[11] == 'i' && tempData[12] == 'c') {	// voc
				// Only bytes 0 to 3 and 9 to 12 are compared; bytes 4 to 8 may hold anything.
				p_IntOutType[0] = nAudio;
				StrType = ".voc";
			} else if (size > 4 && (tempData[0] == 'E') && (tempData[1] == 'M') && 
					(tempData[2] == 'O') && (tempData[3] == 'D')) {	// MOD
				p_IntOutType[0] = nAudio;
				StrType = ".mod";
			} else if (size > 4 && (tempData[0] == '.') && (tempData[1] == 'r') && 
					(tempData[2] == 'a') && (tempData[3] == (byte) 0xfd)) {	// ra
				p_IntOutType[0] = nAudio;
				StrType = ".ra";
			} else if (size > 4 && (tempData[0] == '.') && (tempData[1] == 'R') && 
					(tempData[2] == 'M') && (tempData[3] == 'F')) {	// rmf
				p_IntOutType[0] = nAudio;
				StrType = ".rmf";
			} else if (size > 2 && (tempData[0] == 0x1f) && (tempData[1] == (byte) 0x8b)) {	// gz
				p_IntOutType[0] = nETC;
				StrType = ".gz";
			} else if (size > 4 && (tempData[0] == 'B') && (tempData[1] == 'Z') && 
					(tempData[2] == 'h')) {	// bzip2
				p_IntOutType[0] = nETC;
				StrType = ".bz2";
			} else if (size > 4 && (tempData[0] == 'F') && (tempData[1] == 'W') && 
					(tempData[2] == 'S')) {	// swf
				p_IntOutType[0] = nVideo;
				StrType = ".swf";
			} else if (size > 20 && tempData[0] == '%' && tempData[1] == '!' && 
					tempData[2] == 'P' && tempData[3] == 'S' && tempData[4] == '-' &&
					tempData[5] == 'A' && tempData[10] == 'F' && tempData[11] == 'o'){	// PFM
				// This test and the ps test below share the six bytes %!PS-A and are told apart by
				// bytes 10 and 11 alone; bytes 6 to 9 are not checked.
				p_IntOutType[0] = nETC;
				StrType = ".pfm";
			} else if (size > 20 && tempData[0] == '%' && tempData[1] == '!' && 
					tempData[2] == 'P' && tempData[3] == 'S' && tempData[4] == '-' &&
					tempData[5] == 'A' && tempData[10] == '-' && tempData[11] == '2'){	// ps
				p_IntOutType[0] = nETC;
				StrType = ".ps";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'M' && 
					tempData[2] == 'a' && tempData[3] == 'k' && tempData[4] == 'e' &&
					tempData[5] == 'r' && tempData[6] == 'F' && tempData[7] == 'i'){	// fm
				p_IntOutType[0] = nETC;
				StrType = ".fm";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'M' && 
					tempData[2] == 'I' && tempData[3] == 'F' && tempData[4] == 'F' &&
					tempData[5] == 'i' && tempData[6] == 'l' && tempData[7] == 'e'){	// mif
				p_IntOutType[0] = nETC;
				StrType = ".mif";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'M' && 
					tempData[2] == 'a' && tempData[3] == 'k' && tempData[4] == 'e' &&
					tempData[5] == 'r' && tempData[6] == 'D' && tempData[7] == 'i'){	// mif
				p_IntOutType[0] = nETC;
				StrType = ".mif";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'M' && 
					tempData[2] == 'M' && tempData[3] == 'L'){	// mml
				p_IntOutType[0] = nETC;
				StrType = ".mml";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'B' && 
					tempData[2] == 'o' && tempData[3] == 'o' && tempData[4] == 'k' &&
					tempData[5] == 'F' && tempData[6] == 'i' && tempData[7] == 'l'){	// book
				p_IntOutType[0] = nETC;
				StrType = ".book";
			} else if (size > 20 && tempData[0] == '<' && tempData[1] == 'M' && 
					tempData[2] == 'a' && tempData[3] == 'k'){							// ipl
				// Reached by a <Mak start that failed the longer <MakerFi and <MakerDi tests
				// above, which must therefore stay ahead of it.
				p_IntOutType[0] = nETC;
				StrType = ".ipl";
			} else if (size > 20 && StringCompare(tempData,0, "GIMP Gradient") == true){	// ggr
				p_IntOutType[0] = nETC;
				StrType = ".ggr";
			} else if (size > 20 && StringCompare(tempData,0, "gimp xcf file") == true){	// xcf
				p_IntOutType[0] = nETC;
				StrType = ".xcf";
			} else if (size > 20 && StringCompare(tempData,0, "GPAT") == true){	// pat
				p_IntOutType[0] = nETC;
				StrType = ".pat";
			} else if (size > 20 && StringCompare(tempData,0, "GIMP") == true){	// gbr
				p_IntOutType[0] = nETC;
				// The bare GIMP test comes after GIMP Gradient, so those files keep ggr; the gimp
				// xcf file start never reaches this test, and since comparing is case-sensitive it
				// would not match here anyway.
				StrType = ".gbr";
			} else if (size > 20 && StringCompare(tempData,0, "P1") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pbm";
			} else if (size > 20 && StringCompare(tempData,0, "P2") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pgm";
			} else if (size > 20 && StringCompare(tempData,0, "P3") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".ppm";
			} else if (size > 20 && StringCompare(tempData,0, "P1") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pbm";
			} else if (size > 20 && StringCompare(tempData,0, "P2") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pgm";
			} else if (size > 20 && StringCompare(tempData,0, "P3") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".ppm";
			} else if (size > 20 && StringCompare(tempData,0, "P4") == true){	// image
				p_IntOutType[0] = nImage;
				// The two-byte markers P1 to P6 map to three extensions: P1 and P4 give pbm, P2
				// and P5 pgm, P3 and P6 ppm.
				StrType = ".pbm";
			} else if (size > 20 && StringCompare(tempData,0, "P5") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pgm";
			} else if (size > 20 && StringCompare(tempData,0, "P6") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".ppm";
			} else if (size > 20 && StringCompare(tempData,0, "IIN1") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".nif";
			} else if (size > 20 && StringCompare(tempData,0, "id=ImageMagick") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".miff";
			} else if (size > 20 && StringCompare(tempData,1, "PC Research, Inc") == true){	// fax
				// This text is matched from offset 1, so byte 0 may be anything; its 16 chars fill
				// positions 1 to 16.
				p_IntOutType[0] = nETC;
				StrType = ".fax";
			} else if (size > 20 && StringCompare(tempData,0, "/* XPM */") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".xpm";
			} else if (size > 20 && StringCompare(tempData,0, "PCD_IPI") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pcd";
			} else if (size > 20 && StringCompare(tempData,0, "PCD_OPA") == true){	// image
				p_IntOutType[0] = nImage;
				StrType = ".pcd";
			} else if (size > 20 && StringCompare(tempData,0, "Visio (TM) Drawing") == true){	// vsd
				p_IntOutType[0] = nETC;
				StrType = ".vsd";
			} else if (size > 20 && (tempData[0] == (byte) 0xca) && (tempData[1] == (byte) 0xfe) && 
					(tempData[2] == (byte) 0xba) && (tempData[3] == (byte) 0xbe)) {				//class	
				p_IntOutType[0] = nETC;
				StrType = ".class";
			} else if (size > 30 && StringCompare(tempData,0, "must be converted with Bin") == true){	// hqx
				p_IntOutType[0] = nETC;
				StrType = ".hqx";
			} else if (size > 20 && StringCompare(tempData,0, "SIT!") == true){	// sit
				p_IntOutType[0] = nETC;
				StrType = ".sit";
			} else if (size > 20 && StringCompare(tempData,0, "SITD") == true){	// sit
				p_IntOutType[0] = nETC;
				StrType = ".sit";
			} else if (size > 20 && StringCompare(tempData,0, "PDF") == true){	// pdf
				// Reached only when PDF sits right at byte 0; a file starting with %PDF- fails
				// here because byte 0 is the percent sign, and is caught further down.
				p_IntOutType[0] = nDocument;
				StrType = ".pdf";
			} else if (size > 20 && StringCompare(tempData,0, "@echo off") == true){	// bat
				p_IntOutType[0] = nETC;
				StrType = ".bat";
			} else if (size > 20 && StringCompare(tempData,0, "MZ") == true){	// exe
				p_IntOutType[0] = nETC;
				// Any file whose first two bytes are MZ stops here, so no later test sees it.
				StrType = ".exe";
			} else if (size > 20 && StringCompare(tempData,0, "regf") == true){	// reg
				p_IntOutType[0] = nETC;
				StrType = ".reg";
			} else if (size > 30 && StringCompare(tempData,0, "Microsoft Word 6.0 Docum") == true){	// doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 30 && StringCompare(tempData,0, "Documento Microsoft Word 6") == true){	// doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 30 && StringCompare(tempData,0, "MSWordDoc") == true){	// doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 20 && (tempData[0] == '1')&& (tempData[1] == (byte) 0xbe) && 
					(tempData[2] == 0x00) && (tempData[3] == 0x00)) {	//doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 30 && StringCompare(tempData,0, "PO^Q`") == true){	// doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 20 && (tempData[0] == (byte) 0xfe)&& (tempData[1] == 0x37) && 
					(tempData[2] == 0x00) && (tempData[3] == 0x23)) {	//doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 20 && (tempData[0] == (byte) 0xd0)&& (tempData[1] == (byte) 0xcf) && 
					(tempData[2] == 0x11) && (tempData[3] == (byte) 0xe0)) {	//doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 20 && (tempData[0] == (byte) 0xd8)&& (tempData[1] == (byte) 0xa5) && 
					(tempData[2] == 0x00) && (tempData[3] == 0x00)) {	//doc
				p_IntOutType[0] = nDocument;
				StrType = ".doc";
			} else if (size > 30 && StringCompare(tempData,23, "<Workbook xmlns=") == true){	// xls
				// The tag is looked for at offset 23: 23 plus its 16 chars is 39, inside the
				// 40-byte buffer. Any start past 24 would make StringCompare return false.
				p_IntOutType[0] = nDocument;
				StrType = ".xls";
			} else if (size > 20 && StringCompare(tempData,0, "<?xml version=\"1.0\"?>") == true){	// xml
				p_IntOutType[0] = nDocument;
				StrType = ".xml";
			} else if (size > 20 && (tempData[0] == 0x1a)&& (tempData[1] == 0x00) && 
					(tempData[4] == 0x10) && (tempData[5] == 0x04) && (tempData[6] == 0x00)) {	//wk3
				p_IntOutType[0] = nDocument;
				// wk3, wk4 and both fm3 tests share 0x1a 0x00 at bytes 0 and 1, leave bytes 2 and
				// 3 unchecked and differ only in bytes 4 to 6.
				StrType = ".wk3";
			} else if (size > 20 && (tempData[0] == 0x1a)&& (tempData[1] == 0x00) && 
					(tempData[4] == 0x21) && (tempData[5] == 0x00) && (tempData[6] == 0x40)) {	//wk4
				p_IntOutType[0] = nDocument;
				StrType = ".wk4";
			} else if (size > 20 && (tempData[0] == 0x1a)&& (tempData[1] == 0x00) && 
					(tempData[4] == 0x78) && (tempData[5] == 0x00) && (tempData[6] == 0x10)) {	//fm3
				p_IntOutType[0] = nDocument;
				StrType = ".fm3";
			} else if (size > 20 && (tempData[0] == 0x1a)&& (tempData[1] == 0x00) && 
					(tempData[4] == 0x78) && (tempData[5] == 0x00) && (tempData[6] == 0x00)) {	//fm3
				p_IntOutType[0] = nDocument;
				StrType = ".fm3";
			} else if (size > 20 && (tempData[0] == 0x20)&& (tempData[4] == 0x60) && 
					(tempData[5] == 0x40) && (tempData[6] == 0x60)) {	//wk1
				p_IntOutType[0] = nDocument;
				// wk1 and the fmt test below share 0x20 at byte 0 and differ in bytes 4 to 6;
				// bytes 1 to 3 are not checked.
				StrType = ".wk1";
			} else if (size > 20 && (tempData[0] == 0x20)&& (tempData[4] == 0x68) && 
					(tempData[5] == 0x00) && (tempData[6] == 0x20)) {	//fmt
				p_IntOutType[0] = nDocument;
				StrType = ".fmt";
			} else if (size > 20 && StringCompare(tempData,0, "WPC") == true){	// wpd
				p_IntOutType[0] = nDocument;
				StrType = ".wpd";
			} else if (size > 20 && (tempData[0] == 0x3f)&& (tempData[1] == 0x5f) && 
					(tempData[2] == 0x03) && (tempData[3] == 0x00)) {	//hlp
				p_IntOutType[0] = nETC;
				StrType = ".hlp";
			} else if (size > 20 && StringCompare(tempData,0, "%PDF-") == true){	// pdf
				p_IntOutType[0] = nDocument;
				// Only files starting with %PDF- get here, since the earlier PDF test compares
				// from byte 0.
				StrType = ".pdf";
			} else if (size > 20 && (tempData[0] == (byte) 0xc5)&& (tempData[1] == (byte) 0xd0) && 
					(tempData[2] == (byte) 0xd3) && (tempData[3] == (byte) 0xc6)) {	//eps
				p_IntOutType[0] = nETC;
				StrType = ".eps";
			} else if (size > 20 && StringCompare(tempData,0, "*PPD-Adobe:") == true){	// ppd
				p_IntOutType[0] = nETC;
				StrType = ".ppd";
			} else if (size > 20 && (StringCompare(tempData,0, "RIFF") == true || StringCompare(tempData,0, "RIFX") == true)){		// mid	wav	avi	ani	niff
				// Both RIFF and RIFX starts land in this branch, and the form type at offset 8
				// picks the result: bytes 8 to 11 reading AVI and a space give avi. WAV is matched
				// on three chars, so any fourth byte passes. If none of the five forms fits,
				// StrType stays null and p_IntOutType is left alone. The second pass then finds
				// nothing, since R is not whitespace and no retried tag starts with it.
				if (size > 20 && StringCompare(tempData,8, "RMID") == true ){	// .mid
					p_IntOutType[0] = nAudio;
					StrType = ".mid";
				} else if (size > 20 && StringCompare(tempData,8, "WAV") == true ){// .wav
					p_IntOutType[0] = nAudio;
					StrType = ".wav";
				} else if (size > 20 && StringCompare(tempData,8, "AVI ") == true ){// .avi
					p_IntOutType[0] = nVideo;
					StrType = ".avi";
				} else if (size > 20 && StringCompare(tempData,8, "ACON") == true ){	// ani
					p_IntOutType[0] = nImage;
					StrType = ".ani";
				} else if (size > 20 && StringCompare(tempData,8, "NIFF") == true ){		// niff
					p_IntOutType[0] = nImage;
					StrType = ".niff";
				}
			} else if (size > 20 && StringCompare(tempData,0, "{\\rtf") == true){	// rtf
				p_IntOutType[0] = nDocument;
				StrType = ".rtf";
			} else if (size > 20 && StringCompare(tempData,0, "<!DOCTYPE HTML") == true ){// .html	
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<!doctype html") == true ){// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<HEAD") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<head") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<TITLE") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<title") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<HTML") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<html") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,0, "<!DOCTYPE") == true ){	// sgml
				p_IntOutType[0] = nDocument;
				// The html forms are tested above because this shorter prefix would match them
				// too. Comparing is case-sensitive, so a mixed start such as <!DOCTYPE html fails
				// both html tests and is called sgml here.
				StrType = ".sgml";
			} else if (size > 20 && StringCompare(tempData,0, "<!doctype") == true ){	// .sgml
				p_IntOutType[0] = nDocument;
				StrType = ".sgml";
			} else if (size > 20 && StringCompare(tempData,0, "<!SUBDOC") == true ){	// .sgml
				p_IntOutType[0] = nDocument;
				StrType = ".sgml";
			} else if (size > 20 && StringCompare(tempData,0, "<!subdoc") == true ){	// .sgml
				p_IntOutType[0] = nDocument;
				StrType = ".sgml";
			} else if (size > 20 && StringCompare(tempData,0, "<!--") == true ){	// .sgml
				p_IntOutType[0] = nDocument;
				StrType = ".sgml";
			} else if (size > 20 && StringCompare(tempData,0, "package") == true ){	// java
				p_IntOutType[0] = nDocument;
				StrType = ".java";
			} else if (size > 20 && StringCompare(tempData,0, "#!/usr/bin/perl") == true ){	// pl
				p_IntOutType[0] = nDocument;
				StrType = ".pl";
			} else if (size > 20 && StringCompare(tempData,0, "#include <stdafx") == true ){	// cpp
				p_IntOutType[0] = nDocument;
				StrType = ".cpp";
			} else if (size > 20 && StringCompare(tempData,0, "#include <std") == true ){	// c
				p_IntOutType[0] = nDocument;
				// #include <stdafx is tried before #include <std, and that before bare #include,
				// since each shorter prefix also matches the longer ones; #include <stdio.h> gives
				// c, while #include followed by a quote gives cpp.
				StrType = ".c";
			} else if (size > 20 && StringCompare(tempData,0, "#include") == true ){	// cpp
				p_IntOutType[0] = nDocument;
				StrType = ".cpp";
			} else if (size > 20 && StringCompare(tempData,0, "#pragma") == true ){	// h
				p_IntOutType[0] = nDocument;
				StrType = ".h";
			} else if (size > 20 && StringCompare(tempData,0, "#!/bin/sh") == true ){	// sh
				p_IntOutType[0] = nDocument;
				StrType = ".sh";
			} else if (size > 20 && StringCompare(tempData,0, "#!/bin/bash") == true ){	// sh
				p_IntOutType[0] = nDocument;
				StrType = ".sh";
			} else if (size > 20 && StringCompare(tempData,0, "#!/bin/csh") == true ){	// sh
				p_IntOutType[0] = nDocument;
				StrType = ".sh";
			} else if (size > 20 && StringCompare(tempData,0, "#!/bin/ksh") == true ){	// sh
				p_IntOutType[0] = nDocument;
				StrType = ".sh";
			}
			
			// 이미 판별된 경우 바로 반환
			if (StrType != null)
				return StrType;
			
			// Second pass for markup preceded by blank lines: skip up to 30 leading CR, LF or
			// space bytes. A tag that would run past the window does not match, so the shorter
			// tags are still tried.
			int nStart = 0;
			// 앞쪽의 엔터나 공백을 건너뛴다
			for(nStart = 0; nStart < 30; nStart++){
				// nStart ends at the first byte that is not CR, LF or space, or at 30 when the
				// first 30 bytes all are. A zero byte left in the buffer by a short file also
				// stops the loop.
				if (tempData[nStart] == '\r' || tempData[nStart] == '\n' ||
							tempData[nStart] == ' ')
					continue;
				else	
					break;
			}
			
			// With CR LF CR LF before <html, nStart is 4 and the tag is compared at bytes 4 to 8.
			// With nStart 27, the 14-char <!DOCTYPE HTML would end at byte 41 and fail, while
			// <html still fits in bytes 27 to 31.
			if (size > 20 && StringCompare(tempData,nStart, "<!DOCTYPE HTML") == true ){// .html	
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,nStart, "<!doctype html") == true ){// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,nStart, "<HTML") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			} else if (size > 20 && StringCompare(tempData,nStart, "<html") == true ){	// .html
				p_IntOutType[0] = nDocument;
				StrType = ".html";
			}
			
		} catch(Exception e){
			
		}
		
		// Null when no signature matched or an exception cut the tests short.
		return (StrType);
	} 
	
	/**
	 * Compares each char of p_Str with the byte at the same position from p_nStart. Bytes are
	 * signed, so any char above 0x7f never matches; only ASCII patterns work. A p_Str that would
	 * run past the end of the array does not match. An empty p_Str returns true.
	 */
	static boolean StringCompare(byte[] p_byte, int p_nStart, final String p_Str){
		boolean bCheck = true;
		
		// A start of 23 with a 16-char pattern needs 39 of the 40 bytes and goes on; a start of 30
		// with the 14-char <!DOCTYPE HTML needs 44 and returns false here.
		if (p_nStart + p_Str.length() > p_byte.length)
			return false;

		// 문자길이 만큼 체크하고 
		// 같은 길이 만큼 비교한다.
		for (int inxSize = 0; inxSize < p_Str.length(); inxSize ++) {
			if(p_Str.charAt(inxSize) != p_byte[p_nStart+ inxSize]){
				bCheck = false;
				// Stops at the first position that differs, since one mismatch already decides the
				// result.
				break;
			}
		}
		
		return bCheck;
		
	}
}
