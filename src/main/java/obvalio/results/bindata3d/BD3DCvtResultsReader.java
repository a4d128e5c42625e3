/*
 * Loads 3D results by keeping a binary copy of a legacy results file next to it and reading that
 * copy. readData checks the legacy file exists, then load decides whether to rebuild the binary
 * copy: it rebuilds when the copy is absent or its modified time differs from the legacy file's.
 * Subclasses supply the conversion through convert. Chunk readers registered before readData are
 * handed to the StreamingBD3D that reads the copy. A copy older than VERSION_2 is deleted and
 * rebuilt.
 */
package obvalio.results.bindata3d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import obvalio.gui.ObvaLio;
import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.results.TrackableResultsReader;

public abstract class BD3DCvtResultsReader implements TrackableResultsReader {
	private final File d_legacyFile;
	private final File d_binFile;
	private List<IChunkReader> d_chunkReaders;
	
	public BD3DCvtResultsReader(String resultsfile) {
		assert resultsfile != null;
		d_legacyFile = new File(resultsfile);
		// The binary copy sits in the same directory with ".bin" appended to the full name, so
		// "run.csv" maps to "run.csv.bin".
		d_binFile = new File(d_legacyFile.getParent(), d_legacyFile.getName() + ".bin");
		d_chunkReaders = new ArrayList<IChunkReader>();
	}
	
	
	
	protected abstract void convert(File legacyFile, File binFile, ProgressMonitor progMon) throws IOException, CanceledException;

	protected StreamingBD3D createData(File binFile) throws IOException {
		return new StreamingBD3D(d_binFile);
	}



	/**
	 * Readers must be registered before readData, because readBinData passes this list to the data
	 * object before it reads.
	 */
	public void registerChunkReader(IChunkReader reader) { d_chunkReaders.add(reader); }



	@Override
	public void releaseData() {
	}

	@Override
	public int getCurrent() {
		return 0;
	}

	@Override
	public int getTotal() {
		return 1;
	}



	public File getLegacyFile() {
		return d_legacyFile;
	}



	public File getBinFile() {
		return d_binFile;
	}



	protected String getConvertNote(File legacyFile, File binFile) {
		return String.format("Converting to binary file: %s...", legacyFile.getName());
	}



	@Override
	public Data3D readData() throws IOException, CanceledException {
		if(!d_legacyFile.exists())
			throw new IOException("Input file does not exist: " + d_legacyFile.getAbsolutePath());
		double t = System.nanoTime();
		Data3D data = load();
		// nanoTime gives nanoseconds, so multiplying by 1.0e-6 reports milliseconds.
		System.out.println("loaded in: " + 1.0e-6 * (System.nanoTime() -t ) + " ms");
		return data;
	}
	
	private Data3D load() throws IOException, CanceledException {
		boolean doConvert;
		if(!d_binFile.exists())
			doConvert = true;
		else
			doConvert = d_legacyFile.lastModified() != d_binFile.lastModified();
		
		ObvaLio app = ObvaLio.getApp();
		//ensure binfile exists and up-to-date...
		JFrame parentFrame = null;
		if(app != null)
			parentFrame = app.getActiveFrame();
		ProgressMonitor progMon = new ProgressMonitor(parentFrame, "Loading Results", "init", 0, 1);
		
		try {
			if(doConvert)
				convertBinFile(progMon);
			
			Data3D data = readBinData(progMon);
			// A copy in an older format is thrown away: it is disposed so the file can be deleted,
			// and the recursive load then finds no copy and converts again. If the delete fails,
			// an IOException is thrown instead of recursing forever.
			if(((StreamingBD3D)data).getVersion() >= BD3DContants.VERSION_2)
				return data;
			
			data.dispose();
			if(!d_binFile.delete())
				throw new IOException("Results file opened by another program.");
			return load(); //recurse...
		} finally {
			// Each nested load opens and closes its own monitor.
			progMon.close();
		}
	}
	
	private void convertBinFile(ProgressMonitor progMon) throws IOException, CanceledException {
		//use convertor to convert legacy file to binary file
		progMon.setNote(getConvertNote(d_legacyFile, d_binFile));
		try {
			convert(d_legacyFile, d_binFile, progMon);
			d_binFile.setLastModified(d_legacyFile.lastModified());
			System.out.printf("0x22938f Matched modified times for %s:%n" +
					"\tlegacy=%d%n" +
					"\tbinary=%d%n",
					d_legacyFile.getName(),
					d_legacyFile.lastModified(),
					d_binFile.lastModified()
			);
			
			if(d_binFile.lastModified() != d_legacyFile.lastModified())
				System.err.printf("Could not match modified times for legacy and binary files: " +
						"legacy=%d, " +
						"binary=%d%n",
						d_legacyFile.lastModified(),
						d_binFile.lastModified()
				);
		} catch(IOException e) {
			// On an IOException the partial copy is removed before rethrowing, so a later load
			// sees no copy and converts again.
			d_binFile.delete();
			throw e;
		}
	}
	
	
	private Data3D readBinData(ProgressMonitor progMon) throws IOException {
		StreamingBD3D data = null;
		try {
			//read binary file
			progMon.setNote(String.format("Opening binary file: %s...", d_binFile.getName()) );
			data = createData(d_binFile);
			
			//register any chunk readers and read
			data.registerChunkReaders(d_chunkReaders);
			data.read(progMon);
			return data;
		} catch(IOException e) {
			// Disposes a half-read copy before rethrowing so its file is not left held open.
			if(data != null)
				data.dispose();
			throw e;
		}
	}
}
