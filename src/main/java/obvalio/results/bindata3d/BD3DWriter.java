/*
 * Writes 3D results to a binary file as an int format version, then a series of chunks, then a
 * data section. beginData writes each chunk as an int id, a long size and its payload, in the
 * order metadata, variable names, cell ids, then any added writers, and finally the data chunk id.
 * Metadata, variable names, cell ids and extra writers must be set before beginData. After it,
 * each time step is a time value followed by one value per cell and variable. Time and data values
 * are written as double or float according to the metadata read in beginData. The stream opens
 * lazily on first write, and close releases it.
 */
package obvalio.results.bindata3d;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitor;

import obvalio.results.Data3D;

import thunderheadeng.util.Sizeof;

public class BD3DWriter {
	private final File d_outFile;
	private final Map<Short, Object> d_metaData;
	private String[] d_variables;
	private int[] d_cellIds;
	private FileOutputStream d_fileOutputStream;
	private DataOutputStream d_outputStream;
	private List<IChunkWriter> d_chunkWriters;
	private boolean d_timeStepsDouble = true;
	private boolean d_dataDouble = false;
	
	/**
	 * Byte offset in the file where the latest time step began; cancelLastTimestep cuts the file
	 * back to it.
	 */
	private long d_lastTimeStepPos = 0;
	
	public BD3DWriter(File outFile) {
		d_metaData = new HashMap<Short, Object>();
		d_metaData.put(BD3DContants.METAKEY_DATA_TYPE, BD3DContants.METAVAL_FLOAT);
		d_metaData.put(BD3DContants.METAKEY_TIMESTEP_TYPE, BD3DContants.METAVAL_DOUBLE);
		d_outFile = outFile;
		d_chunkWriters = new ArrayList<IChunkWriter>(3);
		d_chunkWriters.add(new MetaWriter());
		d_chunkWriters.add(new VariableNameWriter());
		d_chunkWriters.add(new CellIDWriter());
	}
	
	private void ensureOpen() throws IOException {
		if(d_outputStream == null) {
			d_fileOutputStream = new FileOutputStream(d_outFile);
			d_outputStream = new DataOutputStream(new BufferedOutputStream(d_fileOutputStream));
		}
	}
	
	public void cancelLastTimestep() throws IOException {
		if(d_outputStream != null) {
			d_outputStream.flush();
			// Flushing first puts the buffered bytes in the file, so truncating to the saved
			// offset removes exactly the last time step and the values after it.
			d_fileOutputStream.getChannel().truncate(d_lastTimeStepPos);
		}
	}
	
	public void addChunkWriter(IChunkWriter writer) {
		d_chunkWriters.add(writer);
	}
	public void addChunkWriters(Collection<? extends IChunkWriter> writers) {
		for(IChunkWriter writer : writers)
			addChunkWriter(writer);
	}
	
	public void close() throws IOException {
		if(d_outputStream != null) {
			d_outputStream.close();
			d_fileOutputStream = null;
			d_outputStream = null;
		}
	}
	
	public static void writeToBinFile(File binFile, Data3D data, Collection<IChunkWriter> chunkWriters, ProgressMonitor progMon) throws IOException {
		BD3DWriter writer = new BD3DWriter(binFile);
		writer.addChunkWriters(chunkWriters);
		try {
			// set up which data types go with values
			writer.setMeta(BD3DContants.METAKEY_DATA_TYPE, BD3DContants.METAVAL_DOUBLE);
			writer.setMeta(BD3DContants.METAKEY_TIMESTEP_TYPE, BD3DContants.METAVAL_DOUBLE);
			
			// get variable names
			String[] varNames = new String[data.getNumVariables()];
			for(int i=0; i<varNames.length; ++i)
				varNames[i] = data.varIndexToName(i);
			writer.setVariableNames(varNames);
			
			// get cell ids
			int[] cellIDs = data.getCellIDs(0);
			writer.setCellIds(cellIDs);
			
			// get all times
			double[] times = data.getTimes(0);
			
			if(progMon != null)
				progMon.setMaximum(times.length);
			
			// write data
			writer.beginData();
			for(int stepIndex=0; stepIndex<times.length; ++stepIndex) {
				if(progMon != null)
					progMon.setProgress(stepIndex);
				
				// write time step info (to be precise)
				writer.writeTimestep(times[stepIndex]);
				
				// write every variable's value for each cell
				for(int cellID : cellIDs) {
					for(int varIndex = 0; varIndex<varNames.length; ++varIndex) {
						writer.writeData(data.getCellValue(cellID, stepIndex, varIndex));
					}
				}
			}
		} finally {
			writer.close();
		}
	}
	
	public void setMeta(short meta, Object value) {
		d_metaData.put(meta, value);
	}
	public Object getMeta(short meta) {
		return d_metaData.get(meta);
	}
	public void setVariableNames(String[] varNames) { d_variables = varNames; }
	public void setCellIds(int[] cellIds) { d_cellIds = cellIds; }
	
	
	public void beginData() throws IOException {
		ensureOpen();
		//write version
		d_outputStream.writeInt(BD3DContants.CURR_VERSION);
		
		//write all chunks
		for(IChunkWriter writer : d_chunkWriters) {
			// getChunkSize is called before writeChunk, which matters because the name and cell
			// writers clear their arrays while writing.
			d_outputStream.writeInt(writer.getChunkID());
			d_outputStream.writeLong(writer.getChunkSize());
			writer.writeChunk(d_outputStream);
		}
		
		// write chunk id for data
		d_outputStream.writeInt(BD3DContants.CHUNKID_DATA);
		
		//set output types for data
		d_dataDouble = (Byte)d_metaData.get(BD3DContants.METAKEY_DATA_TYPE) == BD3DContants.METAVAL_DOUBLE;
		d_timeStepsDouble = (Byte)d_metaData.get(BD3DContants.METAKEY_TIMESTEP_TYPE) == BD3DContants.METAVAL_DOUBLE;
	}
	private void writeVal(DataOutputStream os, Object value) throws IOException {
		if(value instanceof String) {
			// writeBytes keeps only the low byte of each char; the 0 byte ends the string, so
			// "Temp" takes 5 bytes.
			os.writeBytes((String)value);
			os.writeByte(0);
		}
		else if(value instanceof Byte) os.writeByte((Byte)value);
		else if(value instanceof Short) os.writeShort((Short)value);
		else if(value instanceof Integer) os.writeInt((Integer)value);
		else if(value instanceof Float) os.writeFloat((Float)value);
		else if(value instanceof Double) os.writeDouble((Double)value);
		else if(value.getClass().isArray()) {
			int len = Array.getLength(value);
			// Arrays are written as an int length and then each element through the same method,
			// so a short[] of 2 takes 4 + 2*2 = 8 bytes.
			os.writeInt(len);
			for(int i=0; i<len; ++i)
				writeVal(os, Array.get(value, i));
		}
	}
	public void writeTimestep(double timestep) throws IOException {
		ensureOpen();
		// The offset is saved before the time value so that cancelling also removes the time
		// itself.
		saveTimestepPos();
		
		if(d_timeStepsDouble)
			d_outputStream.writeDouble(timestep);
		else
			d_outputStream.writeFloat((float)timestep);
	}
	
	public void writeTimestep(float timestep) throws IOException {
		ensureOpen();
		saveTimestepPos();
		if(d_timeStepsDouble)
			d_outputStream.writeDouble(timestep);
		else
			d_outputStream.writeFloat(timestep);
	}
	
	private void saveTimestepPos() throws IOException {
		// The flush makes the channel position match everything written so far; without it the
		// buffered bytes would be missing from the offset.
		d_outputStream.flush();
		d_lastTimeStepPos = d_fileOutputStream.getChannel().position();
	}
	
	public void writeData(double val) throws IOException {
		ensureOpen();
		if(d_dataDouble)
			d_outputStream.writeDouble(val);
		else
			d_outputStream.writeFloat((float)val);
	}
	
	public void writeData(float val) throws IOException {
		ensureOpen();
		if(d_dataDouble)
			d_outputStream.writeDouble(val);
		else
			d_outputStream.writeFloat(val);
	}
	
	private class MetaWriter implements IChunkWriter {
		@Override
		public int getChunkID() {
			return BD3DContants.CHUNKID_METADATA;
		}

		@Override
		public long getChunkSize() {
			return 0;
		}

		@Override
		public void writeChunk(OutputStream os) throws IOException {
			// write meta data
			DataOutputStream dos = new DataOutputStream(os);
			for(Map.Entry<Short, Object> entry : d_metaData.entrySet()) {
				dos.writeShort(entry.getKey());
				writeMetaVal(dos, entry.getValue());
			}
			dos.writeShort(BD3DContants.METAKEY_END);
		}

		private void writeMetaVal(DataOutputStream os, Object value) throws IOException {
			byte metaType = 0;
			if(value instanceof String) metaType = BD3DContants.METATYPE_STRING;
			else if(value instanceof Byte) metaType = BD3DContants.METATYPE_BYTE;
			else if(value instanceof Short) metaType = BD3DContants.METATYPE_SHORT;
			else if(value instanceof Integer) metaType = BD3DContants.METATYPE_INT;
			else if(value instanceof Float) metaType = BD3DContants.METATYPE_FLOAT;
			else if(value instanceof Double) metaType = BD3DContants.METATYPE_DOUBLE;
			else if(value instanceof byte[]) metaType = BD3DContants.METATYPE_BYTE_ARRAY;
			else if(value instanceof short[]) metaType = BD3DContants.METATYPE_SHORT_ARRAY;
			else if(value instanceof int[]) metaType = BD3DContants.METATYPE_INT_ARRAY;
			else if(value instanceof float[]) metaType = BD3DContants.METATYPE_FLOAT_ARRAY;
			else if(value instanceof double[]) metaType = BD3DContants.METATYPE_DOUBLE_ARRAY;
			else throw new IOException("Invalid meta value: " + value);
	        // For an int[] {7, 8} this writes type 6, length 2 and two ints, 13 bytes in all.
	        os.writeByte(metaType);
	        writeVal(os, value);
		}
	}
	
	private class VariableNameWriter implements IChunkWriter {
		@Override
		public int getChunkID() {
			return BD3DContants.CHUNKID_VARIABLENAMES;
		}

		@Override
		public long getChunkSize() {
			assert d_variables != null;
			// The int name count written first takes four bytes.
			long size = 4;
			for(String varName : d_variables)
				size += varName.length() + 1;
			return size;
		}

		@Override
		public void writeChunk(OutputStream os) throws IOException {
			assert d_variables != null;
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeInt(d_variables.length);
			for(String varName : d_variables)
				writeVal(dos, varName);
			// Clearing the array means the names must be set again before another beginData.
			d_variables = null;
		}
	}
	
	private class CellIDWriter implements IChunkWriter {
		@Override
		public int getChunkID() {
			return BD3DContants.CHUNKID_CELLIDS;
		}

		@Override
		public long getChunkSize() {
			assert d_cellIds != null;
			return Sizeof.Object(d_cellIds);
		}

		@Override
		public void writeChunk(OutputStream os) throws IOException {
			assert d_cellIds != null;
			DataOutputStream dos = new DataOutputStream(os);
			// Cell ids are written as bare ints without a count.
			for(int cellID : d_cellIds)
				dos.writeInt(cellID);
			// Clearing the array means the cell ids must be set again before another beginData.
			d_cellIds = null;
		}
	}
}
