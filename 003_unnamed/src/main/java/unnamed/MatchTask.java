package unnamed;

import annotations.NotNull;

import app.IsolatedFilter;

import geom.ComplexCoordinate;
import geom.Point3;
import geom.Point33;
import geom.Vector3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MatchTask extends BackgroundTask
{
    private double minDistance = 0.1;

    private double maxDistance = 0.05;
    
    private int sampleCount = 8;

    private double spacing = 0.2;
    
    private int iterations = 300;
    
    private double tolerance = 0.01;
    
    private int minCount = 1;
    
    private int maxCount = 1;
    
    private double angle = VectorMath.toRadians(4.0F);

    private double cosAngle = Math.cos(angle);

    private FileBackend layer;

    MatchTask(ProgressPanel panel)
    {
        super(panel);
    }

    @Override
    public Integer doInBackground()
    {
        // 실행 여부 확인
        boolean process = AppContext5.isEnabled();

        // 백그라운드 작업 시작
        super.doInBackground();

        // 진행 표시줄 가져오기
        ProgressPanel bar = getProgressPanel();

        // 진행 표시줄 시작
        ProgressPanel.start(bar, Messages.format(strings[3], new Object[0]), 0.0);
        if (bar != null)
        {
            bar.setIndeterminate(false);
        }

        // 진행 표시줄 설정
        int progress = 0;
        updateProgress(progress);

        // 세션 설정 가져오기
        AppContext4 scene = Session2.getContext();
        if (scene == null)
        {
            // 진행 표시줄 숨기기
            ProgressPanel.hide(bar);

            // 종료
            return null;
        }

        // 활성 파일 백엔드 가져오기
        Item1 model = scene.get(scene.getActive());
        if (model instanceof FileBackend && process)
        {
            // 값 캐시
            layer = (FileBackend) model;
        }
        else
        {
            // 진행 표시줄 숨기기
            ProgressPanel.hide(bar);

            // 종료
            return null;
        }
        
        // 파일 백엔드 설정 가져오기
        PointCloudDocument doc = layer.getDocument();
        if (doc == null)
        {
            // 진행 표시줄 숨기기
            ProgressPanel.hide(bar);

            // 종료
            return null;
        }
        
        // 결과 유효성 확인
        if (!Transform.isValid(doc.getBounds(true)))
        {
            // 진행 표시줄 숨기기
            ProgressPanel.hide(bar);

            // 종료
            return null;
        }

        // 교차점 매칭 가져오기
        List<Intercept> rs = PlaneMatching.findIntercepts(doc.getContext(), layer, spacing, iterations, tolerance, minCount, maxCount, bar, 90.0);

        // 결과가 없으면 종료
        if (CollectionUtil.isEmpty(rs))
        {
            // 진행 표시줄 숨기기
            ProgressPanel.hide(bar);

            // 종료
            return null;
        }

        // 교차 결과 출력
        Log.logger.debug(strings[2] + rs.size());

        // 평면별로 묶기
        Map<Plane, List<Intercept>> mapping = PlaneMatching.groupByPlane(rs, maxDistance, sampleCount, true);

        // 묶기 결과 출력
        Log.logger.debug(strings[1] + mapping.size());

        // 각 평면에 대해:
        int id = 0;
        for (Map.Entry<Plane, List<Intercept>> e : mapping.entrySet())
        {
            // 카운트 증가
            id++;

            // 배치 생성
            buildPlacement(e.getKey(), e.getValue());
        }

        // 진행 표시줄 업데이트
        updateProgress(Math.min(progress, 100));

        // 진행 표시줄 숨기기
        ProgressPanel.hide(bar);

        return null;
    }

    private OrientedBoxShape buildPlacement(@NotNull Plane plane, @NotNull List<Intercept> list)
    {
        // 새 경계 상자 생성
        PlaneBounds box = new PlaneBounds();

        // 각 교차점 루프
        for (Intercept ip : list)
        {
            // 확장 상자
            box.expand(plane.project((ComplexCoordinate) ip.position), plane.depthOf(ip.position));
        }

        // 파일 백엔드 문서 가져오기
        PointCloudDocument doc = layer.getDocument();

        // 문서의 지점 추가
        box.include(doc.getPoints(minCount));

        // 현재 세션 가져오기
        AppContext4 scene = doc.getContext();

        // 현재 문서 가져오기
        Item4 root = scene.getDocuments().getCurrent(true);

        // 평면의 범위 설정
        double min = -0.05;
        double max = 0.05;

        // 박스 좌표 가져오기
        Point3 mn = box.getMin();
        Point3 mx = box.getMax();

        // 해석기 생성
        OrientedBoxShape res = new OrientedBoxShape(null, scene);
        res.setBounds(plane, mn.x, mn.y, min, mx.x, mx.y, max);
        res.refresh();

        // 필터 생성
        List<SceneItem> filters = new ArrayList<>();
        filters.add(new IsolatedFilter(res));

        // 출력 목록 생성
        List<ScanPoint> geos = new ArrayList<>();
        layer.collect(filters, null, geos, Integer.MAX_VALUE, false, 0, null, 0, ItemImpl::new, null, 0, 3);

        // 결과가 없으면 종료
        if (CollectionUtil.isEmpty(geos))
        {
            // null 반환
            return null;
        }

        // 평면의 법선 가져오기
        Vector3 norm = plane.getNormalVector();

        // 이름 생성
        String name = CollectionUtil.toName(scene.nameOf(norm, true), 0);
        DocumentBinding mater = scene.getBindings().findBinding(name, Boolean.FALSE);
        if (mater == null)
        {
            // 자재 생성
            mater = DocumentBinding.create(EventBus.current(), name, root.getBinding(), true, true, new Date());
        }

        // 평면 위치 값 계산
        int zi = (int) (100.0 * VectorMath.dot(VectorMath.add(new Point33(), plane.getOrigin()), norm));

        // 결과 경계 상자
        PlaneBounds boxInter = new PlaneBounds();

        // 각 교차점 루프
        for (ScanPoint alt : geos)
        {
            // 확장 상자
            boxInter.expand(plane.project((ComplexCoordinate) alt.getPoint()), plane.depthOf(alt.getPoint()));
        }

        // 경계 상자 유효성 확인
        if (!PlaneBounds.isValid(boxInter))
        {
            // null 반환
            return null;
        }

        // 해석기 생성
        OrientedBoxShape gen = new OrientedBoxShape(null, scene);
        gen.setBounds(plane, boxInter.getMin().x, boxInter.getMin().y, min, boxInter.getMax().x, boxInter.getMax().y, max);
        gen.refresh();

        // 해석기 업데이트
        gen.setName(zi + strings[0], false);
        gen.setMaterial(mater.getValue(), null, true, false, false, true);

        // 성공 반환
        return gen;
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        outer:
        while (true)
        {
            int key = 62;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true)
            {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1)
                {
                    checkEnd = 0;
                }
                else
                {
                    checkEnd = 1;
                }
                while (true)
                {
                    if (checkEnd != 0)
                    {
                        if (charCount <= index)
                        {
                            String value = new String(chars).intern();
                            switch (currentStage)
                            {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < packedLength)
                                    {
                                        partLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < packedLength)
                                    {
                                        partLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    partLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            key = 20;
                            position++;
                            part = packed.substring(position, position + partLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    int at = index;
                    while (true)
                    {
                        char original = chars[at];
                        int mask;
                        switch (index % 7)
                        {
                            case 0:
                                mask = 115;
                                break;
                            case 1:
                                mask = 76;
                                break;
                            case 2:
                                mask = 80;
                                break;
                            case 3:
                                mask = 24;
                                break;
                            case 4:
                                mask = 80;
                                break;
                            case 5:
                                mask = 59;
                                break;
                            default:
                                mask = 121;
                                break;
                        }
                        chars[at] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0)
                        {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        at = currentKey;
                    }
                }
            }
        }
    }
}
