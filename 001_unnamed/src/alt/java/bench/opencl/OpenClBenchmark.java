package bench.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import lombok.SneakyThrows;

import unnamed.FileUtils2;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/** Simple OpenCL benchmarks. */
public class OpenClBenchmark {
  
  private static ClContext context;
  private static final String[] strings;
  
  // Decodes the packed string table: length-prefixed segments, each char xor-ed with a key and a 7-step mask
  static {
    String[] decoded = new String[79];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int segmentLength = '\u0004';
    int position = -1;
    int key = 61;
    boolean secondBlock = false;
    while(true) {
      position++;
      String segment = data.substring(position, position + segmentLength);
      char[] chars = segment.toCharArray();
      int index = 0;
      // One-character segments are decoded before the bound is tested
      boolean checked = chars.length > 1;
      while(!checked || index < chars.length) {
        checked = true;
        int mask;
        switch(index % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 112;
          break;
        case 3:
          mask = 72;
          break;
        case 4:
          mask = 77;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 17;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if(position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if(secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = '\n';
      position = -1;
      key = 42;
      secondBlock = true;
    }
    strings = decoded;
  }
  
  public static void main(String[] args) {
    boolean order = ClContext.guardA();
    
    Log.info(strings[41]);
    
    context = ClContext.create();
    if(!context.isReady()) {
      Log.logger.error(strings[66]);
      return;
    }
    
    String names[] = new String[0];
    String kernels[] = new String[0];
    int debugs, limits = 1;
    
    String mode = strings[70];
    Function<String, Long> task = OpenClBenchmark::unsupportedRun;

    int selected = -1;
    if(mode.equals(strings[70])) {
      selected = 0;
    } else if(mode.equals(strings[71])) {
      selected = 1;
    } else if(mode.equals(strings[31])) {
      selected = 2;
    } else if(mode.equals(strings[67])) {
      selected = 3;
    }
    
    // Without the flag a selected mode falls through to the following ones
    switch(selected) {
    case 1:
      limits = 10;
      names = new String[] {strings[12], strings[2], strings[77]};
      kernels = new String[] {strings[28], strings[48], strings[29]};
      task = OpenClBenchmark::timeReduction;
      if(order) {
        break;
      }
    case 0:
      limits = 1;
      names = new String[] {strings[51], strings[23]};
      kernels = new String[] {strings[45], strings[24]};
      task = OpenClBenchmark::renderImage;
      if(order) {
        break;
      }
    case 2:
      limits = 5;
      names = new String[] {strings[17]};
      kernels = new String[] {strings[55]};
      task = OpenClBenchmark::timeHistogram;
      if(order) {
        break;
      }
    case 3:
      limits = 1;
      names = new String[] {strings[44], strings[63]};
      kernels = new String[] {strings[42], strings[49]};
      task = OpenClBenchmark::timeSum;
    }
    debugs = kernels.length;
    
    long executions[][] = new long[debugs][limits];
    float average[] = new float[debugs];
    // The flag decides whether a loop tests its bound before the first pass
    boolean checked = order;
    for(int d = debugs - 1; !checked || d >= 0; --d) {
      checked = true;
      boolean runChecked = order;
      for(int i = 0; !runChecked || i < limits; ++i) {
        runChecked = true;
        executions[d][i] = task.apply(kernels[d]);
        // A failed run ends the runs of this kernel
        if(executions[d][i] <= 0L && order) {
          break;
        }
      }
    }
    
    System.out.println("");
    checked = order;
    for(int d = 0; !checked || d < debugs; ++d) {
      checked = true;
      System.out.print(names[d]);
    }
    System.out.println("");
    checked = order;
    for(int i = 0; !checked || i < limits; ++i) {
      checked = true;
      boolean columnChecked = order;
      for(int d = 0; !columnChecked || d < debugs; ++d) {
        columnChecked = true;
        System.out.printf(strings[52], executions[d][i]);
      }
      System.out.println("");
    }
    checked = order;
    for(int d = 0; !checked || d < debugs; ++d) {
      checked = true;
      System.out.print(strings[32]);
    }
    System.out.println("");
    checked = order;
    for(int d = 0; !checked || d < debugs; ++d) {
      checked = true;
      average[d] = average(executions[d]);
      System.out.printf(strings[58], average[d]);
    }
    
    System.out.println("");
    checked = order;
    for(int d = 0; !checked || d < debugs; ++d) {
      checked = true;
      System.out.printf(strings[5], ((100.0f * average[d]) / average[0]));
    }
    
    System.out.println("");
    context.release();
    System.out.println(strings[72]);
  }
  
  public static float average(long values[]) {
    boolean order = ClContext.guardA();
    
    float sum = 0.0f;
    boolean checked = order;
    for(int i = 0; !checked || i < values.length; ++i) {
      checked = true;
      sum += values[i];
    }
    return sum / values.length;
  }
  
  public static long unsupportedRun(String name) {
    Log.logger.error(strings[62]);
    return 0L;
  }
  
  @SneakyThrows
  public static long timeReduction(String name) {
    boolean order = ClContext.guardB();
    final int dx = 7000, dy = 2000;
    
    CLProgram program = context.program();
    int globalWorkSize = context.roundUp(32, dx * dy);
    if(program == null) {
      context.addSource(strings[60]);
      context.addOption(strings[37], "");
      program = context.createProgram(strings[8]);
      if(program == null) {context.release(); return -2L;}
    }
    
    ClKernel kernel = context.kernel(name);
    if(kernel == null) {context.release(); return -3L;}
    
    int cdata[] = new int[globalWorkSize];
    boolean checked = !order;
    for(int y = 0; !checked || y < dy; ++y) {
      checked = true;
      boolean rowChecked = !order;
      for(int x = 0; !rowChecked || x < dx; ++x) {
        rowChecked = true;
        cdata[x + (y * dx)] = 1;
      }
    }
    
    ClBuffer input = null;
    ClBuffer output = null;
    try {
      input = context.createBuffer(globalWorkSize, ClConstants.CL_INT, 1,
          CLMemory.Mem.READ_WRITE);
      output = context.createBuffer(globalWorkSize, ClConstants.CL_INT, 1,
          CLMemory.Mem.WRITE_ONLY);
      
      input.writeInts(cdata);
      
      kernel.resetArgs();
      kernel.addInt(dx).addInt(dy).addBuffer(input).addBuffer(output);
    } catch(Exception ex) {
      Log.logger.error(strings[27] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      context.releaseBuffer(input);
      context.releaseBuffer(output);
      return -1L;
    }
    
    context.enqueueWrite(input, true);
    if(globalWorkSize % context.groupSize() != 0) {
      Log.logger.error(strings[34]);
      context.release();
      return -4L;
    }
    
    long stamp = System.currentTimeMillis();
    try {
      checked = !order;
      for(int i = 0; !checked || i < 20; ++i) {
        checked = true;
        kernel.enqueue(0, globalWorkSize, 0);
      }
    } catch(Exception ex) {
      Log.logger.error(strings[35] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -1L;
    }
    context.finish();
    long whole = System.currentTimeMillis() - stamp;
    
    context.enqueueRead(output, true);
    System.out.println(strings[69] + whole + strings[61]);

    int results[] = new int[dx * dy];
    context.reset();
    return whole;
  }
  
  @SneakyThrows
  public static long renderImage(String name) {
    boolean order = ClContext.guardB();
    
    CLProgram program = context.program();
    if(program == null) {
      context.addOption(strings[0], "");
      context.addSource(strings[47]);
      context.addSource(strings[16]);
      context.addSource(strings[22]);
      context.addSource(strings[75]);
      context.addSource(strings[14]);
      program = context.createProgram(strings[6]);
      if(program == null) {context.release(); return -2L;}
    }
    
    ClKernel kernel = context.kernel(name);
    if(kernel == null) {context.release(); return -3L;}
    
    BufferedImage input = ImageUtil.read(ImageUtil.path(strings[54]));
    int width = input.getWidth();
    int height = input.getHeight();
    int globalWorkSize = context.workSize(kernel, width * height);
    int layers = 2;
    int paramsSize = 1 + layers * 6;
    // Identity transform
    float matrix[] = new float[16];
    matrix[15] = 1.0f;
    matrix[10] = 1.0f;
    matrix[5] = 1.0f;
    matrix[0] = 1.0f;
    int stateSize = 28;
    
    ClBuffer result, pixels, params, transform, state;
    try {
      result = context.createHostBuffer(globalWorkSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
      pixels = context.createBuffer(globalWorkSize, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
      params = context.createConstantBuffer(paramsSize, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
      transform = context.createHostBuffer(matrix.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
      state = context.createStructBuffer(globalWorkSize, stateSize, CLMemory.Mem.READ_WRITE);
      pixels.writeInts(((DataBufferInt) input.getRaster().getDataBuffer()).getData());
    } catch(Exception ex) {
      Log.logger.error(strings[64] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      context.reset();
      return -4L;
    }
    
    try {
      ByteBuffer bbuffer = (ByteBuffer) params.data();
      bbuffer.rewind();
      bbuffer.putInt(layers);
      bbuffer.putInt(3408);
      bbuffer.putInt(4);
      bbuffer.putFloat(2.0f);
      bbuffer.putFloat(0.0f);
      bbuffer.putFloat(0.0f);
      bbuffer.putFloat(1.5f);
      bbuffer.putInt(3408);
      bbuffer.putInt(4);
      bbuffer.putFloat(0.0f);
      bbuffer.putFloat(0.0f);
      bbuffer.putFloat(0.5f);
      bbuffer.putFloat(0.4999f);
      bbuffer.rewind();
    } catch(Exception ex) {
      Log.logger.error(strings[38] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -1L;
    }
    
    try {
      transform.writeFloats(matrix);
      kernel.resetArgs();
      kernel.addBuffer(result).addBuffer(pixels).addBuffer(params).addBuffer(state).addBuffer(transform)
          .addInt(width).addInt(height);
    } catch(Exception ex) {
      Log.logger.error(strings[68] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -1L;
    }
    
    context.enqueueWrite(pixels, false);
    context.enqueueWrite(transform, false);
    context.enqueueWrite(params, false);
    int variant = name.equals(strings[40]) ? 2 : 1;
    
    long stamp = System.currentTimeMillis();
    try {
      kernel.enqueue(0, globalWorkSize, 0);
    } catch(Exception ex) {
      Log.logger.error(strings[39] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -1L;
    }
    long whole = System.currentTimeMillis() - stamp;
    System.out.println(strings[4] + whole + strings[61]);
    context.enqueueRead(result, true);
    
    BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    FloatBuffer fbuffer = (FloatBuffer) result.data();
    boolean checked = !order;
    for(int pixel = 0; !checked || pixel < width * height; ++pixel) {
      checked = true;
      float value = fbuffer.get(pixel);
      int y = pixel / width;
      int x = pixel % width;
      // Without the flag the first matching color is final
      boolean painted = false;
      if(value == 0.0f) {
        output.setRGB(x, y, Color.BLACK.getRGB());
        painted = !order;
      }
      if(!painted && value == Float.POSITIVE_INFINITY) {
        output.setRGB(x, y, Color.CYAN.getRGB());
        painted = !order;
      }
      if(!painted && value == Float.NEGATIVE_INFINITY) {
        output.setRGB(x, y, Color.RED.getRGB());
        painted = !order;
      }
      if(!painted && value > 0.0f) {
        output.setRGB(x, y, Color.GREEN.getRGB());
        painted = !order;
      }
      if(!painted && value < 0.0f) {
        output.setRGB(x, y, Color.YELLOW.getRGB());
        painted = !order;
      }
      if(!painted && Float.isNaN(value)) {
        output.setRGB(x, y, Color.GRAY.getRGB());
        painted = !order;
      }
      if(!painted) {
        output.setRGB(x, y, Color.WHITE.getRGB());
      }
    }
    
    context.releaseBuffer(result);
    context.releaseBuffer(pixels);
    context.releaseBuffer(params);
    context.releaseBuffer(transform);
    context.releaseBuffer(state);
    Path folder = FileUtils2.path(strings[1], new String[0]);
    String extension = ImageFormat.PNG.extension();
    ImageUtil.write(output, folder.resolve(strings[50] + variant + extension), ImageFormat.PNG);
    return whole;
  }
  
  @SneakyThrows
  public static long timeHistogram(String name) {
    boolean order = ClContext.guardB();
    int size = 16777216;
    
    if(context.program() == null) {
      context.clearSources();
      context.addDefinition(strings[74]);
      context.addSource(strings[18]);
      context.addOption(strings[3], "");
      CLProgram program = context.createProgram(strings[26]);
      if(program == null) {
        Log.logger.error(strings[43]);
        return -1L;
      }
    }
    ClKernel first = context.kernel(strings[21]);
    ClKernel second = context.kernel(strings[9]);
    context.kernel(strings[13]);
    int globalWorkSize = context.workSize(first, size);
    
    long stamp = System.currentTimeMillis();
    ClBuffer data, copy;
    try {
      data = context.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
      copy = context.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
    } catch(Exception ex) {
      Log.logger.error(strings[19] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      context.reset();
      return -4L;
    }
    
    boolean checked = !order;
    for(int pass = 0; !checked || pass < 4; ++pass) {
      checked = true;
      System.out.printf(strings[73], pass);
      IntBuffer ibuffer = (IntBuffer) data.data();
      ibuffer.rewind();
      boolean clearChecked = !order;
      for(int i = 0; !clearChecked || i < globalWorkSize; ++i) {
        clearChecked = true;
        ibuffer.put(i, 0);
      }
      
      try {
        first.resetArgs();
        first.setInt(0, 1);
        first.setBuffer(1, data);
        second.resetArgs();
        second.setInt(0, 2);
        second.setBuffer(1, data);
      } catch(Exception ex) {
        Log.logger.error(strings[25] + ex.getMessage() + "\n" + Log.stackTrace(ex));
        return -3L;
      }
      
      context.enqueueWrite(data, false);
      if(globalWorkSize % context.groupSize() != 0) {
        Log.logger.error(strings[36]);
        context.release();
        return -4L;
      }
      
      try {
        first.enqueue(0, globalWorkSize, 0);
        second.enqueue(0, globalWorkSize, 0);
        first.resetArgs();
        first.setInt(0, 1);
        first.setBuffer(1, copy);
        first.enqueue(0, globalWorkSize, 0);
        context.enqueueRead(data, true);
      } catch(Exception ex) {
        Log.logger.error(strings[78] + ex.getMessage() + "\n" + Log.stackTrace(ex));
        return -3L;
      }
    }
    
    context.releaseBuffer(copy);
    context.releaseBuffer(data);
    context.reset();
    return System.currentTimeMillis() - stamp;
  }
  
  @SneakyThrows
  public static long timeSum(String name) {
    int size = 2048;
    
    boolean order = ClContext.guardA();
    CLCommandQueue queue = context.queue();
    if(context.program() == null) {
      context.clearSources();
      context.addDefinition(strings[65]);
      context.addSource(strings[15]);
      context.addOption(strings[56], "");
      CLProgram program = context.createProgram(strings[33]);
      if(program == null) {
        Log.logger.error(strings[10]);
        return -2L;
      }
    }
    ClKernel fill = context.kernel(strings[57]);
    ClKernel reduce = context.kernel(strings[11]);
    int globalWorkSize = context.workSize(fill, size);
    int localSize = context.groupSize() / 4;
    int groups = globalWorkSize / localSize;
    
    ClBuffer data, sums;
    try {
      data = context.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
      sums = context.createBuffer(groups, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
    } catch(Exception ex) {
      Log.logger.error(strings[76] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      context.reset();
      return -4L;
    }
    
    try {
      fill.resetArgs();
      fill.addInt(1).addBuffer(data);
      reduce.resetArgs();
      reduce.addBuffer(data).addBuffer(sums).addLocal(localSize);
    } catch(Exception ex) {
      Log.logger.error(strings[53] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -3L;
    }
    
    long stamp = System.currentTimeMillis();
    try {
      context.enqueueWrite(data, true);
      fill.enqueue(0, globalWorkSize, localSize);
      reduce.enqueue(0, globalWorkSize, localSize);
    } catch(Exception ex) {
      Log.logger.error(strings[7] + ex.getMessage() + "\n" + Log.stackTrace(ex));
      return -4L;
    }
    queue.finish();
    long whole = System.currentTimeMillis() - stamp;
    
    context.enqueueRead(sums, true);
    int total = 0;
    IntBuffer ibuffer = (IntBuffer) sums.data();
    ibuffer.rewind();
    boolean checked = order;
    for(int i = 0; !checked || i < groups; ++i) {
      checked = true;
      int partial = ibuffer.get(i);
      System.out.printf(strings[46], partial);
      total += partial;
    }
    System.out.printf(strings[59], total);
    context.reset();
    System.out.println(strings[20] + whole + strings[30]);
    return whole;
  }
  
  public static byte[] toBytes(float value) {
    int bits = Float.floatToIntBits(value);
    byte bytes[] = new byte[4];
    bytes[0] = (byte) (bits >> 24);
    bytes[1] = (byte) (bits >> 16);
    bytes[2] = (byte) (bits >> 8);
    bytes[3] = (byte) bits;
    return bytes;
  }
}
