package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DuplicateNameCheck extends DocumentDialog {

    @ParamMemberTargetAlt
    private final BundleBase context;
    @NonNull
    ActionInfo reporter;
    private static final String valueKey,
            nameKey,
            entryCountKey,
            duplicateCountKey,
            duplicateNameKey,
            entryFormatKey,
            entryFormat,
            unlistedCountKey;

    /**
     * 세부 점검항목
     */
    private CheckItem[] checks= {
            CheckFactory.create(ItemKind2.PATH, strings[9], DocumentDialog::getPath, DocumentDialog::openPath, x -> EditMode.ENABLED),
            CheckFactory.create(ItemKind2.STRING_LOG, strings[10], DocumentDialog::getFileName, DuplicateNameCheck::setFileName, x -> EditMode.ENABLED)
    };

    @NonNull
    private CheckItem logCheck;

    public DuplicateNameCheck(@ParamMemberTargetAlt BundleBase context, @ParamMemberTargetAlt ActionInfo reporter) {
        this.context= context;
        this.logCheck= this.checks[1];
        if (reporter == null)
            this.reporter= new ActionInfo();
        else
            this.reporter= reporter;
    }

    public DuplicateNameCheck() {
        this(null, null);
    }

    /**
     * 파일명 변경 후 이전 파일명을 로그 항목에 반영
     *
     * @param fullName 파일명
     * @return 항상 true
     */
    @Override public boolean setFileName(String fullName) {
        final String OLD= this.fileName;
        super.setFileName(fullName);
        setValue(this.logCheck, OLD);
        return true;
    }

    @Override protected boolean isValid() {
        // 검사 대상 항목 탐색
        final ContentProject PROJECT= this.context.getActiveFormat().getRoot().getProject();
        List<Change> entryList= listEntries(PROJECT);
        // 경로에서 검사 명령 생성
        Path path= this.getPath();
        final Scan SCAN= Scan.create(path);

        // 검사 수행
        CheckResult result= this.checkGroups(entryList, SCAN);
        if (!result.valid) {
            this.showReport();
            return false;
        }
        // 수정 표시 해제
        for (Change item : result.matches)
            item.mark(ChangeType.METADATA_SET_MODIFIED, false);
        // 결과 보고
        this.reportResult(result.getName(), result);
        return true;
    }

    /**
     * 프로젝트 항목 목록 생성
     *
     * @param project 프로젝트
     * @return 검사 대상 항목 목록
     */
    private List<Change> listEntries(ContentProject project) {
        return project.getItems().stream().toList();
    }

    /**
     * 검사 명령의 그룹별로 항목을 찾아 값을 지정
     *
     * @param entryList 점검 대상 항목 목록
     * @param scan 검사 명령
     * @return 점검결과를 포함한 검사객체
     */
    public CheckResult checkGroups(List<Change> entryList, Scan scan) {
        // 점검 객체 생성
        CheckResult result= new CheckResult(this, scan);
        // 검사 형식에 오류가 있다면 종료
        if (!result.valid)
            return result;

        // 그룹 단위별 검사
        List<String[]> groups= scan.getGroups();
        String[] groupNames= scan.getNames().toArray(String[]::new);
        for (String[] group : groups) {
            // 이름으로 검색 후 포함된 항목 제외
            List<Change> nameMatchList= filterByName(entryList, result, group[0]);
            // 나머지 열 값을 항목에 지정
            for (Change entry : nameMatchList) {
                for (int index= 1; index < group.length; index++) {
                    CheckItem.assign(entry, groupNames[index], group[index]);
                }
            }
            result.matches.addAll(nameMatchList);
        }
        return result;
    }

    /**
     * 이름으로 필터링한 결과에서 포함된 항목을 제외함
     *
     * @param entryList 필터링 항목 목록
     * @param result 필터링 정보를 포함한 검사 객체
     * @param name 필터링 이름
     * @return 필터링된 항목 목록
     */
    private List<Change> filterByName(List<Change> entryList, CheckResult result, String name) {
        // 이름으로 검색
        List<Change> resultList= entryList.stream()
                .filter(item -> item.getName().equals(name))
                .toList();
        // 이름이 일치하는 항목이 없는 경우 이름 목록에 추가
        if (resultList.isEmpty()) {
            result.duplicateNames.add(name);
        }

        // 포함된 항목을 제외한 목록 생성
        List<Change> unlist= resultList.stream()
                .filter(item -> !collectUnlisted(item, result.unlisted))
                .toList();
        return unlist;
    }

    /**
     * 포함된 항목이면 이름을 목록에 추가함
     *
     * @param item 항목
     * @param unlisted 제외 항목 이름 목록
     * @return 항목 제외 여부
     */
    private boolean collectUnlisted(Change item, List<String> unlisted) {
        if (item.isIncluded()) {
            unlisted.add(item.getName());
            return true;
        }
        return false;
    }

    /**
     * 중복 검사 결과 보고
     *
     * @param title 결과 이름
     * @param result 점검결과
     */
    private void reportResult(String title, CheckResult result) {
        // 헤더 정보
        this.reporter.put(nameKey, title);
        // 참조명
        result.variants.forEach(item-> {
            if (!item.equals(title))
                this.reporter.put(valueKey, item);
        });
        // 항목 개수
        this.reporter.put(entryCountKey, Integer.toString(result.matches.size()));
        // 찾지 못한 이름 목록
        this.reporter.put(duplicateCountKey, Integer.toString(result.duplicateNames.size()));
        result.duplicateNames.forEach(item->{
            this.reporter.put(duplicateNameKey, item);
        });

        // 유일성 위반 출력
        Map<String, Integer> counts= countDuplicates(result.matches);
        for (Map.Entry<String, Integer> countEntry : counts.entrySet())
            this.reporter.put(entryFormatKey, String.format(entryFormat, countEntry.getKey(), countEntry.getValue()));

        // 미포함 항목 개수
        this.reporter.put(unlistedCountKey, Integer.toString(result.unlisted.size()));
        this.showReport();
    }

    /**
     * 검색결과에서 이름이 중복된 항목 개수 계산
     *
     * @param entryList 점검결과
     * @return 중복 이름별 개수
     */
    private Map<String, Integer> countDuplicates(List<Change> entryList) {
        Map<String, Integer> counts= new HashMap<>();
        Set<String> names= new HashSet<>();

        for (Change entry : entryList) {
            String name= entry.getName();
            // 이미 등록된 이름이면 카운트(set의 add 함수는 중복을 방지하고 false 반환)
            if (!names.add(name)) {
                int count= counts.getOrDefault(name, 1);
                counts.put(name, count + 1);
            }
        }
        return counts;
    }

    /**
     * 점검결과 출력
     */
    private void showReport() {
        Messages title= new Messages(strings[11]);
        Messages message= new Messages(strings[0]);
        AppContext3.current().showMessage(title, message, this.reporter.build());
    }

    /**
     * 문서 세부 내용 갱신
     */
    @Override protected void refreshDocument() {
        Path path= this.getPath();
        List<Messages> detailList= new ArrayList<>();

        if (this.isPathUnset())
            detailList.add(new Messages(strings[13]));
        else {
            if (!this.hasExistingFile())
                detailList.add(new Messages(strings[8], path));

            else if (!Defaults.quantityFormatJ.accepts(path))
                detailList.add(new Messages(strings[1], path));

            detailList.add(new Messages(strings[4]));
        }
        String documentDetails= detailList.stream()
                .map(Messages::toString)
                .collect(Collectors.joining("\n"));

        // 세부 내용 반영
        setFileName(documentDetails);
    }

    /**
     * 점검 항목 목록
     */
    @Override public Stream<CheckItem> getChecks() {
        return Stream.of(this.checks);
    }

    @Override public String getTitle2() {
        return strings[5];
    }

    @Override protected String getTitleKey() {
        return strings[6];
    }

    @Override protected String getDocumentType() {
        return strings[15];
    }

    private static final String[] strings;

    // 암호화된 문자열 테이블 복원
    static {
        String[] table= new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 30;
        int index = -1;
        int key = 34;
        boolean lastData = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask = switch (position % 7) {
                    case 0 -> 122;
                    case 1 -> 52;
                    case 2 -> 79;
                    case 3 -> 42;
                    case 4 -> 101;
                    case 5 -> 91;
                    default -> 57;
                };
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            index += partLength;
            if (index < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastData)
                break;
            data = "";
            dataLength = data.length();
            partLength = 40;
            index = -1;
            key = 66;
            lastData = true;
        }
        strings= table;
        valueKey = new Messages(strings[16]).toString();
        nameKey = new Messages(strings[7]).toString();
        entryCountKey = new Messages(strings[17]).toString();
        duplicateCountKey = new Messages(strings[3]).toString();
        duplicateNameKey = new Messages(strings[14]).toString();
        entryFormatKey = new Messages(strings[2]).toString();
        entryFormat = new Messages(strings[18]).toString();
        unlistedCountKey = new Messages(strings[12]).toString();
    }

}
