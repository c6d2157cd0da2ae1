/*
 * Uploads, downloads and deletes objects in one S3-compatible bucket using the AWS SDK and an
 * injected storage config. Each public method builds its own client through getSpace and sends a
 * single request. Uploads return the URL that the client reports for the bucket and key. Download
 * and delete take such a URL back and turn it into the key by stripping the configured complete
 * endpoint.
 */
package br.com.zalnolio.cronos.service.impl;

import br.com.zalnolio.cronos.service.ArgusStorageService;
import br.com.zalnolio.cronos.util.ArgusStorageConfig;
import br.com.zalnolio.cronos.util.HashUtil;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DOStorageAWS implements ArgusStorageService {

    @Autowired
    @Qualifier("configStorage")
    private ArgusStorageConfig config;

    /**
     * A new client is built on every call from the config's key, secret, endpoint and region. No
     * client is cached between requests.
     */
    private AmazonS3 getSpace() {

        AWSStaticCredentialsProvider awsS3credentials
                = new AWSStaticCredentialsProvider(new BasicAWSCredentials(config.getKey(), config.getSecret()));

        AmazonS3 spaces
                = AmazonS3ClientBuilder.standard()
                        .withCredentials(awsS3credentials)
                        .withEndpointConfiguration(
                                new AwsClientBuilder.EndpointConfiguration(config.getEndpoint(), config.getRegion())
                        )
                        .build();

        return spaces;
    }

    /**
     * Example: with endpoint "E", "/" is appended to give "E/", and url "E/docs/a.pdf" becomes key
     * "docs/a.pdf". A url that does not contain the endpoint comes back unchanged.
     */
    private String getUrlKey(String url) {
        
        String completeEndPoint = config.getCompleteEndpoint();
        
        if(!completeEndPoint.endsWith("/")){
            completeEndPoint = completeEndPoint+"/";
        }
        
        String key = url.replace(completeEndPoint, "");
        return key;
    }

    @Override
    public String uploadFile(InputStream fileInputStream, String filePath, long fileSize, String contentType, boolean privateFile) {

        // Hashing the bucket name plus a random UUID gives a new 64-character name on each call.
        // The contentType then serves as the extension, so filePath "docs" with "pdf" gives
        // "docs/<hash>.pdf".
        StringBuilder filename = new StringBuilder("");
        filename = filename
                .append(config.getBucketName())
                .append(UUID.randomUUID());

        filename = new StringBuilder(HashUtil.getHash(filename.toString()))
                .append(".")
                .append(contentType);

        filename = new StringBuilder(filePath)
                .append("/")
                .append(filename);

        String name = filename.toString();

        return upload(name, fileInputStream, filePath, fileSize, contentType, privateFile);
    }

    @Override
    public String uploadFile(String fileName, InputStream fileInputStream, String filePath, long fileSize, String contentType, boolean privateFile) {

        // Here the caller picks the name, so the same fileName and filePath always map to the same
        // key.
        String name = new StringBuilder(filePath)
                .append("/")
                .append(fileName)
                .toString();

        return upload(name, fileInputStream, filePath, fileSize, contentType, privateFile);
    }

    private String upload(String name, InputStream fileInputStream, String filePath, long fileSize, String contentType, boolean privateFile) {

        AmazonS3 spaces = getSpace();

        ObjectMetadata metadata = new ObjectMetadata();

        // fileSize should equal the number of bytes in the stream, because it is sent as the
        // object's content length.
        metadata.setContentLength(fileSize);

        // contentType must not be null. Only "pdf", in any letter case, is mapped to a MIME type;
        // any other value is stored as given.
        if (contentType.equalsIgnoreCase("pdf")) {
            contentType = "application/pdf";
        }
        metadata.setContentType(contentType);

        // Set public privacy if not private file
        if (!privateFile) {
            metadata.setHeader("x-amz-acl", "public-read");
        }

        // The object key is `name` alone; `filePath` is already part of it.
        PutObjectRequest put = new PutObjectRequest(
                config.getBucketName(),
                name,
                fileInputStream,
                metadata
        );

        spaces.putObject(put);

        // This URL is the form that downloadFile and deleteFile later accept, so getUrlKey can
        // strip the endpoint from it.
        return spaces.getUrl(config.getBucketName(), name).toString();
    }

    @Override
    public byte[] downloadFile(String url) {
        AmazonS3 spaces = getSpace();
        
        String key = getUrlKey(url);
        
        GetObjectRequest get = new GetObjectRequest(
                config.getBucketName(), 
                key
        );

        S3ObjectInputStream s3InputStream = spaces.getObject(get).getObjectContent();

        try {
            // Read the whole object; available() only reports buffered bytes
            byte buffer[] = IOUtils.toByteArray(s3InputStream);
            
            return buffer;
        } catch (IOException ex) {
            // When reading fails, the error is logged and an empty array is returned, which looks
            // the same as an empty object. Exceptions from getObject itself are not caught here.
            Logger.getLogger(DOStorageAWS.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        byte[] defaultFile = {};
        return defaultFile;
    }

    @Override
    public boolean deleteFile(String url) {
        AmazonS3 spaces = getSpace();
        String key = getUrlKey(url);
        
        DeleteObjectRequest del = new DeleteObjectRequest(
                config.getBucketName(),
                key);
        
        // The method returns true whenever deleteObject returns normally. Any exception from the
        // client passes up to the caller.
        spaces.deleteObject(del);
        
        return true;
    }

}
