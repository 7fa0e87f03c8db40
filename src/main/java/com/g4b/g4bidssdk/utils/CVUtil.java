/*
 * Static OpenCV helpers that find an ID card in a camera frame and flatten it. detectFace finds a
 * face rectangle with a cascade classifier loaded from a config file. cutIdcard uses that
 * rectangle to pick the card outline around the face from the external contours of an edge image.
 * It reduces the outline to four corners, ordered with the help of sortByX, and maps them onto the
 * full frame of a colour image through perspectiveImg. adjImg (binarisation) and avgLight
 * (gray-world white balance) are separate preprocessing steps, and the static block loads the
 * OpenCV native libraries when the class is first used.
 */
package com.g4b.g4bidssdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class CVUtil {
    static {
        // The boolean that initDebug returns is not acted on, because the branch is empty.
        if (!OpenCVLoader.initDebug()) {
        }
    }

    /**
     * Returns the first face the cascade reports, or null when there is none. Faces smaller than
     * 120x120 or larger than 250x250 pixels are not searched for, so the card has to be framed at
     * a distance that puts the face in that range. The green box is drawn on a clone, so src is
     * not changed.
     */
    public static Rect detectFace(Mat src, String faceDetectConfigFile){
        Mat image = src.clone();
        CascadeClassifier faceDetector = new CascadeClassifier(faceDetectConfigFile);
        MatOfRect faceDetections = new MatOfRect();
        Size minSize = new Size(120, 120);
        Size maxSize = new Size(250, 250);
        // A scale factor of 1.1 enlarges the search window by 10% at each pyramid step. A
        // minNeighbors of 4 means a candidate needs four overlapping hits before it counts as a
        // face.
        faceDetector.detectMultiScale(image, faceDetections, 1.1f, 4, 0, minSize, maxSize);
        Rect rect = null;
        Rect[] rects = faceDetections.toArray();
        // The break after the first rectangle means that, with several detections, only index 0 is
        // returned.
        for (int i = 0; i < rects.length; i++) {
            rect = rects[i];
            Imgproc.rectangle(image, new Point(rect.x, rect.y), new Point(rect.x + rect.width, rect.y + rect.height),
                    new Scalar(0, 255, 0));
            break;
        }
        // 未检测到人脸时才释放
        if (rect == null) {
            faceDetections.release();
        }
        return rect;
    }

    /**
     * Returns a new single-channel binary image, so the input must be a 3-channel BGR Mat. Three
     * pyrDown/pyrUp round trips blur away fine texture while keeping the size: a 101-pixel side
     * becomes 51, then 102, and stays 102 after that.
     */
    public static Mat adjImg(Mat img){
        Mat backup = img.clone();
        Mat gray = new Mat();
        Imgproc.cvtColor(backup, gray, Imgproc.COLOR_BGR2GRAY);
        Mat dst = new Mat();
        Imgproc.pyrDown(gray, dst);
        Imgproc.pyrUp(dst, dst);
        Imgproc.pyrDown(dst, dst);
        Imgproc.pyrUp(dst, dst);
        Imgproc.pyrDown(dst, dst);
        Imgproc.pyrUp(dst, dst);
        // With a block size of 255, each pixel is compared with a Gaussian-weighted mean of its
        // 255x255 neighbourhood minus 2, so the threshold follows gradual lighting changes across
        // the frame. The block size must stay odd.
        Imgproc.adaptiveThreshold(dst, dst, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,
                Imgproc.THRESH_BINARY, 255, 2);
        // Eroding with a 15x15 rectangle shrinks the white regions and removes white specks
        // narrower than 15 pixels.
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(15, 15));
        Imgproc.erode(dst, dst, element);
        return dst;
    }

    /**
     * Gray-world white balance: each channel is scaled so that its mean equals the average of the
     * three channel means. For example, means of B=100, G=120 and R=140 give K=120 and gains of
     * 1.2, 1.0 and about 0.857, so all three means become 120. For 8-bit input, addWeighted
     * saturates results above 255.
     */
    public static Mat avgLight(Mat mat) {
        List channels = new ArrayList<>();
        Core.split(mat, channels);
        Mat imageBlueChannel = ((Mat) channels.get(0));
        Mat imageGreenChannel = ((Mat) channels.get(1));
        Mat imageRedChannel = (Mat) channels.get(2);
        double imageBlueChannelAvg = 0;
        double imageGreenChannelAvg = 0;
        double imageRedChannelAvg = 0;
        //求各通道的平均值
        imageBlueChannelAvg = Core.mean(imageBlueChannel).val[0];
        imageGreenChannelAvg = Core.mean(imageGreenChannel).val[0];
        imageRedChannelAvg = Core.mean(imageRedChannel).val[0];
        //求出图像的K值
        double K = (imageBlueChannelAvg + imageGreenChannelAvg + imageRedChannelAvg) / 3;
        //求出各个通道的增益系数
        double Kb = (K / imageBlueChannelAvg);
        double Kg = (K / imageGreenChannelAvg);
        double Kr = (K / imageRedChannelAvg);
        //更新白平衡后的各通道BGR值
        Core.addWeighted(imageBlueChannel, Kb, imageBlueChannel, 0, 0, imageBlueChannel);
        Core.addWeighted(imageGreenChannel, Kg, imageGreenChannel, 0, 0, imageGreenChannel);
        Core.addWeighted(imageRedChannel, Kr, imageRedChannel, 0, 0, imageRedChannel);
        Mat rs = new Mat();
        Core.merge(channels, rs);
        return rs;
    }


    /**
     * 切割身份证
     *
     * @param src    原图
     * @param face   人脸rect
     * @param result 原彩色图
     * @return 矫正后身份证正面图片
     */
    public static Mat cutIdcard(Mat src, Rect face, Mat result) {
        // Returns the corrected card cut from result. It returns null when the chosen outline does
        // not reduce to four vertices, when its opposite sides differ too much, or when any
        // exception is thrown. src is used for edge detection and also receives the drawn overlay;
        // result is only cloned.
        Mat rs = null;
        try{

            Mat src_gray = src.clone();
            // Canny uses 256 to start edges and 3 to link them. Two dilation passes then close
            // small gaps so the card border forms a single closed contour.
            Mat edges = new Mat();
            // 边缘检测
            Imgproc.Canny(src_gray, edges, 256, 3.0);
            //膨胀
            Imgproc.dilate(edges, edges, new Mat(), new Point(-1, -1), 2, 1, new Scalar(255, 255, 255));

            // RETR_EXTERNAL keeps only the outermost contours, so text and the photo inside the
            // card add no candidates.
            List<MatOfPoint> contours = new ArrayList<>();
            // 找边缘
            Imgproc.findContours(edges, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

            // 选出包含人脸的框
            List<Integer> containFace = new ArrayList<>();
            // A contour qualifies only if its bounding box contains all four face corners.
            // Rect.contains excludes the right and bottom edges, so a face touching those edges is
            // rejected.
            for (int i = 0; i < contours.size(); i++) {
                Rect out_rec = Imgproc.boundingRect(contours.get(i));
                if (out_rec.contains(new Point(face.x, face.y)) && out_rec.contains(new Point((face.x + face.width), (face.y + face.height)))
                        && out_rec.contains(new Point((face.x + face.width), (face.y))) && out_rec.contains(new Point((face.x), (face.y + face.height)))) {
                    containFace.add(i);
                }
            }

            // 面积最小的轮廓一般为待检测轮廓
            double min_area_rect = Double.MAX_VALUE;
            // Among the face-containing contours, the box-like one with the smallest area wins,
            // because larger outer contours can enclose the face as well.
            int idcard_box_index = -1;
            for (Integer index : containFace) {
                // 通过面积比较确定轮廓顶点是4的
                double area_rect = Imgproc.contourArea(contours.get(index));
                Rect rect = Imgproc.boundingRect(contours.get(index));
                double rect_contour_area = (rect.width * rect.height);
                // A contour is skipped when its area differs from its bounding-box area by 20% or
                // more. For example, a 100x60 box (area 6000) accepts contour areas between 4800
                // and 7200, both excluded.
                if ((Math.abs(area_rect - rect_contour_area) >= (rect_contour_area * 0.2))) {
                    continue;
                }
                if (area_rect < min_area_rect) {
                    idcard_box_index = index;
                    min_area_rect = area_rect;
                }
            }
            // 如果未选中包含人脸的框则选当前图像中面积最大的框
            if (idcard_box_index == -1) {
                // Fallback to the largest contour overall. When there are no contours, get(0)
                // throws, which ends in the catch and leaves the result null.
                double max_area = Imgproc.contourArea(contours.get(0));
                idcard_box_index = 0;
                for (int i = 1; i < contours.size(); i++) {
                    double area = Imgproc.contourArea(contours.get(i));
                    if (area > max_area) {
                        max_area = area;
                        idcard_box_index = i;
                    }
                }
            }
            MatOfPoint max_idcard_point = contours.get(idcard_box_index);
            MatOfPoint2f dst = new MatOfPoint2f(max_idcard_point.toArray());
            MatOfPoint2f resultP = new MatOfPoint2f();
            // 获得轮廓的多边行
            Imgproc.approxPolyDP(dst, resultP, face.height, true);
            // approxPolyDP uses the face height as its tolerance, so the simplification scales
            // with how large the card appears in the frame.
            List<Point> resultPointList = resultP.toList();
            // 四边形长宽过滤
            if (resultPointList.size() != 4) {
                return null;
            }
            // 四条边的长度

            double Dp0p1 = distantBetween2Point(resultPointList.get(0), resultPointList.get(1));
            double Dp1p2 = distantBetween2Point(resultPointList.get(1), resultPointList.get(2));
            double Dp2p3 = distantBetween2Point(resultPointList.get(2), resultPointList.get(3));
            double Dp3p4 = distantBetween2Point(resultPointList.get(3), resultPointList.get(0));
            boolean qingxie = false;
            if (Math.abs(Dp0p1 - Dp2p3) < face.height / 2 && Math.abs(Dp1p2 - Dp3p4) < face.height / 2) {
                qingxie = true;
            }
            // 3.通过长宽判断拿到的白色矩形框是否是一个正常的身份证
            if (resultPointList.size() == 4 && qingxie) {
                // 4.按正四边形的四个顶点x,y坐标进行排序，最大的最后
                List<Point> objectPointList = new ArrayList<>();
                // Corners are sorted by x, with ties broken by y. The two leftmost are taken top
                // then bottom, and the two rightmost bottom then top. This gives top-left,
                // bottom-left, bottom-right, top-right, the same order as sencePointList.
                resultPointList = sortByX(resultPointList);
                int indexAA = 0;
                int indexBB = 1;
                if (resultPointList.get(0).y > resultPointList.get(1).y) {
                    indexAA = 1;
                    indexBB = 0;
                }
                objectPointList.add(resultPointList.get(indexAA));
                objectPointList.add(resultPointList.get(indexBB));
                indexAA = 2;
                indexBB = 3;
                if (resultPointList.get(2).y < resultPointList.get(3).y) {
                    indexAA = 3;
                    indexBB = 2;
                }
                objectPointList.add(resultPointList.get(indexAA));
                objectPointList.add(resultPointList.get(indexBB));
                //打印排序后的point点坐标
               System.out.println("------------------------------------------------");
                for (Point point : objectPointList) {
                    System.out.println(point);
                }
                System.out.println("------------------------------------------------");
                //每个点连线 四个点从左上角开始按顺时针顺序排列
                for (int i = 0; i < objectPointList.size(); i++) {
                    Imgproc.line(src, objectPointList.get(i), objectPointList.get((i + 1) % 4), new Scalar(255, 0, 0), 3);
                }
                //把结果点画在原图上
                for (Point point : resultP.toArray()) {
                    Imgproc.circle(src, point, 5, new Scalar(255, 0, 0), 3);
                }
                //定义目标图片的四个点，从左上角开始按照顺时针顺序排列
                List<Point> sencePointList = new ArrayList<>();
                // The target corners span all of result, so the card is stretched to result's full
                // size whatever its own aspect ratio.
                sencePointList.add(new Point(0, 0));
                sencePointList.add(new Point(0, result.height()));
                sencePointList.add(new Point(result.width(), result.height()));
                sencePointList.add(new Point(result.width(), 0));
                rs = perspectiveImg(result, objectPointList, sencePointList);
            }
        }catch (Exception e){
            // Any failure is printed here and rs stays null.
            e.printStackTrace();
        }

        return rs;

    }

    /**
     * 求任意两点之间的距离
     */
    public static double distantBetween2Point(Point p1, Point p2) {
        return Math.sqrt((p2.y - p1.y) * (p2.y - p1.y) + (p2.x - p1.x) * (p2.x - p1.x));
    }

    /**
     * 矫正原图中的正方形区域,并输出图片
     *
     * @param originImg       原图
     * @param objectPointList 原图中需要矫正的矩形顶点集合
     * @param sencePointList  需要将矩形变换到的图片顶点集合
     */
    public static Mat perspectiveImg(Mat originImg, List<Point> objectPointList, List<Point> sencePointList) {
        // Warps a clone of originImg so that each point in objectPointList maps to the point at
        // the same index in sencePointList. Four pairs fully determine the homography, so the
        // RANSAC settings (a 10-pixel reprojection threshold, 2000 iterations and 0.955
        // confidence) have no outliers to reject.
        Mat img = originImg.clone();
        // 输入图像矩形的四个顶点
        MatOfPoint2f pts_objectMat = new MatOfPoint2f();
        pts_objectMat.fromList(objectPointList);
        // 输出图像矩形的四个顶点
        MatOfPoint2f pts_sceneMat = new MatOfPoint2f();
        pts_sceneMat.fromList(sencePointList);

        // 用RANSAC计算透视变换矩阵H
        // 局外点mask，可选的输出掩模矩阵
        Mat outputMask = new Mat();
        Mat Homog = Calib3d.findHomography(pts_objectMat, pts_sceneMat, Calib3d.RANSAC, 10.0, outputMask, 2000, 0.955);
        // 用求出的H进行透视变换
        Mat resultMat = new Mat(new Size(img.cols(), img.rows()), img.type());

        // The output size is taken from resultMat, which only carries img's dimensions. The warp
        // writes back into the clone, so originImg is unchanged.
        Imgproc.warpPerspective(img, img, Homog, resultMat.size());
        pts_objectMat.release();
        pts_sceneMat.release();
        outputMask.release();
        Homog.release();
        return img;
    }

    /**
     * Sorts the given list in place by x, then by y, and returns that same list object.
     */
    public static List sortByX(List<Point> points){
        Collections.sort(points, new Comparator<Point>() {
            public int compare(Point o1, Point o2) {
                if (o1.x > o2.x) {
                    return 1;
                } else if (o1.x == o2.x) {
                    if (o1.y > o2.y) {
                        return 1;
                    } else if (o1.y == o2.y) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        });
        return points;
    }
}
