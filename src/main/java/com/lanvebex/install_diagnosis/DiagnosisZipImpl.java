package com.lanvebex.install_diagnosis;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes diagnosis files into one zip archive. The archive is opened in the constructor and
 * finished by closezipfile.
 */
public class DiagnosisZipImpl  implements IDiagnosisZip {
	private ZipOutputStream zipos =null; 
	private FileOutputStream fos=null;
	
	
	//Utility method to zip file
		@Override
		public  void addToZipFile(File file, ZipOutputStream zos) {

			addToZipFile(file, zos, null);

		}
		@Override
		public  void addToZipFile(File file, ZipOutputStream zos, String directory) {

			try (FileInputStream fis = new FileInputStream(file)) {
				// The entry path is "directory/filename", or just the file name when directory is
				// null or empty.
				ZipEntry zipEntry = new ZipEntry(((directory!= null  && !directory.isEmpty()) ?  directory +"/":"")+file.getName());
				zos.putNextEntry(zipEntry);
				
				// The file is copied in 4096-byte chunks.
				byte[] bytes = new byte[4096];
				int length;
				while ((length = fis.read(bytes)) != -1) {
					zos.write(bytes, 0, length);
				}
				
				zos.flush();
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		public DiagnosisZipImpl( File zipFile) {
			super();
			
			// The stream creates the file when missing; an existing file, such as one left by an
			// earlier run, is overwritten.
			try {
				fos=new FileOutputStream(zipFile);
				zipos = new ZipOutputStream(new BufferedOutputStream(fos));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

		//method returns an instance of classs of zipos
		public  ZipOutputStream getZipInstance() throws FileNotFoundException{
				return zipos;
				
			}
		
		@Override
		public boolean addzipfile(File file)
		{
			addToZipFile(file, this.zipos);
			// Always returns true, whether or not the copy succeeded.
			return true;
		}






		public boolean addzipfile(File file, String folder) {
			addToZipFile(file, this.zipos,folder);
			return true;
		}
		
		/**
		 * Method copies a zip-entry using
		 * given inputstream to a zip output
		 * stream in the given folder.
		 * 
		 * @param ze
		 * @param zis
		 * @param zipo
		 * @param folder
		 */
		public void addToZipFile(ZipEntry ze,ZipInputStream zis,IDiagnosisZip zipo,String folder) {


			// Writes into the stream of zipo, not this instance's stream. zis is read until the
			// end of its current entry.
			ZipOutputStream zos=zipo.getZipOutputStream();
			try {
				if(folder!=null && !folder.isEmpty())
					zos.putNextEntry(new ZipEntry(folder+"/"+ze.getName()));// in folder
				else
					zos.putNextEntry(new ZipEntry(ze.getName()));// in zip root 

				byte[] bytes = new byte[4096];
				int length;
				while ((length = zis.read(bytes)) != -1) {
					zos.write(bytes, 0, length);
				}
				zos.flush();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}






		@Override
		public boolean closezipfile() throws IOException {
			try {
				zipos.flush();
				// The last entry is closed first. Closing the zip stream then writes the archive
				// directory, and fos is closed after it, even when a step before fails.
				zipos.closeEntry();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					zipos.close();
				} finally {
					fos.close();
				}
			}
			return true;
		}
		@Override
		public ZipOutputStream getZipOutputStream() {
			return this.zipos;
			
		}
		
		
	}
