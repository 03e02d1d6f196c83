/*
 * Uploads one image file as a multipart request through the inherited retrofitService and returns
 * the server's response stream.
 */
package cn.galvetia.vangelis.makeonec.model.common;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.common.CommonContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class CommonModel extends BaseModel implements CommonContract.Model {
  @Override
  public Observable<ResponseEntity<UploadImageBean>> uploadImage(File file) {
    List<MultipartBody.Part> imgList=new ArrayList<>();
    RequestBody requestBody=RequestBody.create(MediaType.parse("image/jpeg"),file);
    // The part is sent under the form field "images" with a random file name such as "<uuid>.jpg",
    // and the content is labelled image/jpeg whatever the file's actual format.
    MultipartBody.Part part=MultipartBody.Part.createFormData("images",UUID.randomUUID().toString()+".jpg",requestBody);
    imgList.add(part);
    return retrofitService.imgUpload(imgList);
  }
}
