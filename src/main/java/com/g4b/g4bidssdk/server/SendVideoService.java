/*
 * Uploads a local file to a server in chunks from inside a bound Android service. fileBlock starts
 * a worker thread that hashes the file with MD5, asks the prepare endpoint how to proceed, and
 * waits by polling the static uploadPrepareResult that the HTTP callback fills in. Depending on
 * the returned status, it reads either every chunk or only the listed chunks and posts each one
 * through uploadSave on its own thread. The prepare result is shared static state accessed through
 * a semaphore, and uploadPrepare clears it before the poll starts.
 */
package com.g4b.g4bidssdk.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.g4b.g4bidssdk.openam.OpenamStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendVideoService extends Service {
    public SendVideoService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder. Clients call getService on it to reach this instance
        // and its upload methods directly, which works only for clients in the same process.
        return new SendVideoServiceBinder();
    }

    //定义一个子类SendVideoServiceBinder，需要继承Binder类，
    // 同时在交互过程中返回实例SendVideoServiceBinder的对象给客户端，客户端拿到后就可以直接使用Binder对象调用它的其他的方法进行绑定了
    public class SendVideoServiceBinder extends Binder {
        public SendVideoService getService(){
            return SendVideoService.this;
        }
        /**
         * This variant shows a Toast on the service context, so it must be called on a thread with
         * a Looper, such as the main thread.
         */
        public void uploadPrepare() {
            Toast.makeText(SendVideoService.this, "连接到SendVideoService", Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadPrepare() {
        Log.d("SendVideoService", "连接到SendVideoService");
    }

    // 返回结果的使用者先acquire，然后或者结果，最后releas
    public final static Semaphore semaphore = new Semaphore(10);

    /**
     * Written by the HTTP callback thread and polled by sendBlocks. Null means no reply has
     * arrived yet.
     */
    public static String uploadPrepareResult;
    public static void setUploadPrepareResult(String strValue) throws Exception{
        semaphore.acquire();
        uploadPrepareResult = strValue;
        semaphore.release();
    }

    public static String getUploadPrepareResult() throws Exception{
        semaphore.acquire();
        String retv = uploadPrepareResult;
        semaphore.release();
        return retv;
    }

    /**
     * Sends the prepare request for a file and returns at once. The reply, or a fixed
     * network-error text on failure, lands later in uploadPrepareResult.
     */
    public void uploadPrepare(String fileMd5, String fileName, String chunkAmt, String uploadType) {
        Log.d("SendVideoService", "连接到SendVideoService");
        // Cleared before the request starts, so a reply left over from an earlier upload cannot
        // end the poll in sendBlocks early.
        uploadPrepareResult = null;
        // All four parameters go into the GET query as given; sendBlocks passes "1" as uploadType.
        final String urlString = "http://192.168.3.7:8080/cau/upload/prepare?fileMd5="+fileMd5+"&fileName="+fileName+"&chunkAmt="+chunkAmt+"&uploadType="+uploadType;

        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                String accesstoken= OpenamStorage.readAccssToken();
                Request request = new Request.Builder().addHeader("Authorization", "Bearer " + accesstoken)
                        .url(urlString)
                        .get()//默认就是GET请求，可以不写
                        .build();
                Call call = client.newCall(request);
                // enqueue runs the callbacks on OkHttp's own threads, so the result is written
                // from a thread other than the one that polls it.
                call.enqueue(new Callback() {
                                 @Override
                                 public void onFailure(Call call, final IOException e) {
                                     try {
                                         // Any non-null value ends the poll. This text is not
                                         // JSON, so sendBlocks fails to parse it, prints the error
                                         // and stops without sending any chunks.
                                         setUploadPrepareResult("网络错误");
                                         Log.d("SendVideoService", SendVideoService.uploadPrepareResult);
                                     } catch (Exception e1) {
                                         e1.printStackTrace();
                                     }

                                 }
                                 @Override
                                 public void onResponse(Call call, final Response response) throws IOException {
                                     try {
                                         // The raw body is stored whatever the HTTP status code.
                                         setUploadPrepareResult(response.body().string());
                                         Log.d("SendVideoService", SendVideoService.uploadPrepareResult);
                                     } catch (Exception e1) {
                                         e1.printStackTrace();
                                     }
                                 }
                             });
               }
        };

        new Thread(runnable).start();
    }

    String uploadSaveResult;
    /**
     * Posts one chunk as multipart form data and blocks until the server answers, so it must run
     * off the main thread; sendBlocks calls it from a new thread for each chunk. Network errors
     * are printed, and the method still returns.
     */
    public String uploadSave(String fileName, String fileChunkAmt, String chunkCode, String fileMd5, byte[] data) {
        String urlString = "http://192.168.3.7:8080/cau/upload/save?fileName="+fileName
                +"&fileChunkAmt="+fileChunkAmt+"&chunkCode="+chunkCode
                +"&fileMd5="+fileMd5+"&data="+data;
        OkHttpClient client = new OkHttpClient();
        final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
        //这里使用RequestBody.create(mediaType,content),也可以使用RequestBody.create(mediaType,file);直接发送文件，这样就省去了读取文件流操作了
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, data);

        // 同时上传文件和文本
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", "data", fileBody)
                .addFormDataPart("fileName", fileName)
                .addFormDataPart("fileChunkAmt", fileChunkAmt)
                .addFormDataPart("chunkCode", chunkCode)
                .addFormDataPart("fileMd5", fileMd5)
                .build();
        // 构建请求
        Request request = new Request.Builder()
                .url("http://192.168.3.7:8080/cau/upload/save")
                .addHeader("Authorization", "Bearer " + OpenamStorage.readAccssToken())
                .post(requestBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.d("SendVideoService", "上传回调：" + result);
            response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
                return uploadSaveResult;
    }
    /**
     * Starts the upload on a background thread and returns immediately; a null path does nothing.
     * fileName is the name reported to the server, while filePath is the file actually read.
     */
    public void fileBlock(final int bufLen, final String fileName, final String filePath) {
        if (filePath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendBlocks(bufLen, fileName, filePath);
                }
            }).start();
        }
    }

    private void sendBlocks(int bufLen, String fileName, String filePath) {
        try {
            File file = new File(filePath);
            String md5ByFile = getMd5ByFile(file);
            FileInputStream fileInputStream = new FileInputStream(file);
            // 获得该文件的字节总数
            int available = fileInputStream.available();
            Log.d("SendVideoService", "available:" + available);
            // 计算分块数量
            long chunkAmt = available / bufLen + 1;
            Log.d("SendVideoService", "md5ByFile"+md5ByFile);
            Log.d("SendVideoService", "fileName"+fileName);
            Log.d("SendVideoService", "String.valueOf(l)"+String.valueOf(chunkAmt));
            // Clears the shared result and sends the request. The polling loop below depends on
            // that reset having happened first.
            uploadPrepare(md5ByFile, fileName, String.valueOf(chunkAmt), "1");
            // 定义计算返回值参数i，以及计算读取次数的变量x
            int i = 0;
            int x = 0;
            long offset = 0;
            // The loop makes a single pass, because both the end of the try block and its catch
            // break out.
            while(true){
                while(true){
                    try {
                        // Polls every 100 ms with no time limit; only a reply or the network-error
                        // text stops it.
                        if (getUploadPrepareResult()==null){
                            Thread.sleep(100);
                            // 不断询问
                        }else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 处理JSON字符串
                try {
                    String prepareResult = getUploadPrepareResult();
                    JSONObject jsonObject = new JSONObject(prepareResult);
                    String status = jsonObject.getString("status");
                    // msg is also required. If it is missing, getString throws, the catch below
                    // prints the error and no chunk is sent.
                    String msg = jsonObject.getString("msg");
                    // Status "0" sends every chunk from the start of the file. The stream is read
                    // sequentially, so chunks are read in index order.
                    if (status.equals("0")) {
                        // 循环读取次数，i为执行一次的返回值
                        for (i = 0; i < chunkAmt; i++) {
                            // Copies the index into an effectively final local for the anonymous
                            // Runnable. chunkAmt, md5ByFile and fileName are captured the same
                            // way.
                            int finalI = i;
                            // 计算实际应读取字节数，判断字节数是否足够缓冲区大小，不足，读取剩余数据
                            offset = i*bufLen;
                            // Shortens the read for the last chunk: with 2500 bytes and bufLen
                            // 1000, chunk 2 starts at 2000 and reads 500 bytes.
                            bufLen = available - offset <= bufLen ? (int) (available - offset) : bufLen;
                            Log.d("SendVideoService", "offset:"+offset);
                            Log.d("SendVideoService", "bufLen:"+bufLen);

                            byte[] bytes = new byte[bufLen];
                            // 读取指定长度的数据，并存入bytes数组中
                            int readTotal = 0;
                            // read may return fewer bytes than requested, so this loops until the
                            // chunk is full or end of file is reached.
                            while (readTotal < bufLen) {
                                int n = fileInputStream.read(bytes, readTotal, bufLen - readTotal);
                                if (n == -1) {
                                    break;
                                }
                                readTotal += n;
                            }
                            Log.d("SendVideoService", "bytes.length:"+bytes.length);

                            Runnable runnable = new Runnable() {

                                @Override

                                public void run() {
                                    uploadSave(fileName, String.valueOf(chunkAmt), String.valueOf(finalI), md5ByFile, bytes);
                                }
                            };
                            // Each chunk gets its own thread, so uploads run concurrently and may
                            // reach the server in any order. Nothing waits for them before the
                            // stream is closed.
                            new Thread(runnable).start();
                        }
                    } else if (!status.equals("1") && status.equals("3")) {
                        // 状态为3时进行断点续传
                        JSONArray chunks = jsonObject.getJSONArray("chunks");
                        // A fixed copy of the full chunk size keeps offsets aligned even after
                        // bufLen is shortened for a final chunk.
                        final int chunkLen = bufLen;
                        // 循环遍历chunks中的Number，i每次为重新返回的值
                        for (i = 0; i < chunks.length(); i++) {
                            String chunk = chunks.getString(i);
                            // 循环读取次数，x为循环读取中的依次执行
                            for (x = 0; x < chunkAmt; x++) {
                                // Entries are compared as strings against 0 to chunkAmt-1, so an
                                // entry outside that range or written as "01" matches nothing and
                                // is skipped.
                                if (chunk.equals(String.valueOf(x))) {
                                    int finalI = x;
                                    // 计算实际应读取字节数，判断字节数是否足够缓冲区大小，不足，读取剩余数据
                                    offset = x*chunkLen;
                                    bufLen = available - offset <= chunkLen ? (int) (available - offset) : chunkLen;
                                    Log.d("SendVideoService", "offset:"+offset);
                                    Log.d("SendVideoService", "bufLen:"+bufLen);
                                    byte[] bytes = new byte[bufLen];
                                    // 从该分块的偏移处读取指定长度的数据，并存入bytes数组中
                                    fileInputStream.getChannel().position(offset);
                                    int readTotal = 0;
                                    while (readTotal < bufLen) {
                                        int n = fileInputStream.read(bytes, readTotal, bufLen - readTotal);
                                        if (n == -1) {
                                            break;
                                        }
                                        readTotal += n;
                                    }
                                    Log.d("SendVideoService", "bytes.length:"+bytes.length);
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadSave(fileName, String.valueOf(chunkAmt), String.valueOf(finalI), md5ByFile, bytes);
                                        }
                                    };
                                    new Thread(runnable).start();
                                }                            }

                        }
                    } else {
                        // 按照标准来说，应该是均状态为1文件已上传，方法应终止，进行提示。即status为1
                    }

                    // Closes the stream once after either branch; the upload threads already hold
                    // their own byte arrays.
                    fileInputStream.close();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("SendVideoService", "连不上1");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("SendVideoService", "连不上2");
        }
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex digits, or null if opening, mapping or hashing
     * throws.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        MappedByteBuffer mapBuf = null;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // 大文件读取方式，实现快速读取，转换效率很高的一种方式
            mapBuf = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(mapBuf);
            // Signum 1 makes the digest a non-negative number. "%032x" then left-pads with zeros,
            // so a digest that starts with a zero byte still gives 32 digits.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // 以16进制返回结果
            value = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;

    }


}
