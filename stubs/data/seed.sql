-- Stand-in for the app's web server: its seed data (loaded after schema.sql).
-- User 3 is the Kakao test account; user 4 has one purchase and one recipe;
-- user 5 (pregnant) has no purchases and no recipes. No user holds the Naver test token.
INSERT INTO users (u_idx, u_name, u_pregnancy, u_naver, u_kakao) VALUES
  (1, '차은비', 'N', NULL, NULL),
  (2, '박소담', 'N', NULL, NULL),
  (3, '김수아', 'N', NULL, 'kakao-local-test-token'),
  (4, '이도윤', 'N', NULL, NULL),
  (5, '최하린', 'Y', NULL, NULL);

INSERT INTO allergy VALUES (1, '우유'), (2, '견과류'), (3, '복숭아'), (4, '카페인');
INSERT INTO disease VALUES (1, '고혈압'), (2, '당뇨'), (3, '위염'), (4, '불면증'), (5, '빈혈'), (6, '감기');
INSERT INTO conditions VALUES (1, '피로회복'), (2, '숙면'), (3, '소화'), (4, '다이어트'), (5, '면역력'), (6, '스트레스');
INSERT INTO ingredient VALUES
  (1, '홍차', 4), (2, '녹차', 4), (3, '캐모마일', NULL), (4, '페퍼민트', NULL), (5, '루이보스', NULL),
  (6, '히비스커스', NULL), (7, '생강', NULL), (8, '레몬그라스', NULL), (9, '우유', 1), (10, '아몬드', 2),
  (11, '복숭아', 3), (12, '망고', NULL), (13, '라벤더', NULL), (14, '베르가못', NULL), (15, '꿀', NULL),
  (16, '현미', NULL), (17, '블루베리', NULL);

INSERT INTO product (p_idx, p_name, m_title, p_image, p_app, p_url, p_taste, p_intro, p_method, p_desc,
                     p_barcode, p_pregnancy_safe, p_propose) VALUES
  (1, '얼그레이', '트와이닝', '/images/tea1.png', '/images/app1.png', 'https://www.teashop.example/goods/1', 'tannic',
   '베르가못 향을 입힌 클래식 홍차입니다.', '끓는 물 200ml에 티백 하나를 넣고 3분간 우려 주세요.', '향긋한 베르가못 홍차',
   '8801234567890', FALSE, 1),
  (2, '캐모마일 허브티', '알펜로제', '/images/tea2.png', NULL, 'https://www.teashop.example/goods/2', 'sweet',
   '은은한 사과 향의 캐모마일 꽃차입니다.', '95도의 물에 5분간 우리면 단맛이 살아납니다.', '잠들기 전 한 잔',
   '8801234567891', TRUE, 2),
  (3, '히비스커스 베리', '런던프룻', '/images/tea3.png', NULL, '', 'sour',
   '새콤한 히비스커스와 블루베리를 블렌딩했습니다.', NULL, '새콤한 과일차',
   '8801234567892', FALSE, 3),
  (4, '페퍼민트', '리즈웨이', '/images/tea4.png', '/images/app1.png', 'https://www.teashop.example/goods/4', 'thick',
   '상쾌한 페퍼민트 잎 100%입니다.', '뜨거운 물에 4분, 아이스로는 두 배로 진하게 우려 주세요.', '식후 상쾌하게',
   '8801234567893', TRUE, 4),
  (5, '레몬 진저', '히스앤헤더', '/images/tea5.png', NULL, 'https://www.teashop.example/goods/5', 'sour',
   '생강과 레몬그라스로 몸을 따뜻하게 해 줍니다.', '꿀을 한 스푼 더하면 맛이 부드러워집니다.', '환절기 따뜻한 차',
   NULL, TRUE, 5),
  (6, '아몬드 밀크티', '알펜로제', '/images/tea2.png', NULL, '', 'thick',
   '고소한 아몬드와 우유가 어우러진 밀크티입니다.', '따뜻한 우유 150ml에 3분간 우려 주세요.', '고소한 밀크티',
   NULL, FALSE, 6),
  (7, '제주 녹차', '오설록', '/images/tea1.png', '/images/app1.png', 'https://www.teashop.example/goods/7', 'savory',
   '제주 차밭에서 자란 어린 찻잎입니다.', '70도의 물에 2분만 우려야 떫지 않습니다.', '감칠맛 나는 녹차',
   '8801234567894', FALSE, 7),
  (8, '루이보스', '리즈웨이', '/images/tea4.png', NULL, 'https://www.teashop.example/goods/8', 'sweet',
   '카페인이 없는 남아프리카 루이보스입니다.', NULL, '카페인 없는 붉은 차',
   '8801234567895', TRUE, 8),
  (9, '잉글리쉬 브렉퍼스트', '트와이닝', '/images/tea3.png', NULL, 'https://www.teashop.example/goods/9', 'tannic',
   '아침을 깨우는 진한 블렌드 홍차입니다.', '우유를 곁들여 밀크티로 즐겨 보세요.', '진한 아침 홍차',
   NULL, FALSE, NULL),
  (10, '라벤더 블렌드', '히스앤헤더', '/images/tea5.png', NULL, 'https://www.teashop.example/goods/10', 'sweet',
   '라벤더와 캐모마일로 마음을 편안하게 합니다.', '뚜껑을 덮고 5분간 우려 향을 지켜 주세요.', '편안한 꽃차',
   NULL, FALSE, NULL),
  (11, '복숭아 망고', '런던프룻', '/images/tea3.png', NULL, '', 'sweet',
   '달콤한 복숭아와 망고 과일차입니다.', '얼음 가득 아이스티로 추천합니다.', '달콤한 과일차',
   '8801234567896', TRUE, NULL),
  (12, '현미 녹차', '오설록', '/images/tea1.png', NULL, 'https://www.teashop.example/goods/12', 'savory',
   '볶은 현미의 구수함을 더한 녹차입니다.', '80도의 물에 2분간 우려 주세요.', '구수한 현미 녹차',
   NULL, FALSE, NULL);

INSERT INTO product_ingredient VALUES
  (1, 1), (1, 14), (2, 3), (2, 15), (3, 6), (3, 17), (4, 4), (5, 7), (5, 8), (6, 1), (6, 9), (6, 10),
  (7, 2), (8, 5), (9, 1), (10, 13), (10, 3), (11, 11), (11, 12), (12, 2), (12, 16);
INSERT INTO product_disease VALUES
  (1, 6), (2, 4), (3, 1), (4, 3), (5, 6), (5, 1), (6, 4), (7, 1), (7, 2), (8, 4), (8, 1), (8, 5), (10, 4), (12, 2), (12, 3);
INSERT INTO product_condition VALUES
  (1, 1), (1, 6), (2, 2), (2, 6), (3, 4), (3, 5), (4, 3), (5, 1), (5, 5), (6, 1), (7, 4), (7, 5), (8, 2), (8, 5),
  (9, 1), (10, 2), (10, 6), (11, 3), (12, 3), (12, 4);

INSERT INTO suggest VALUES
  (1, 10, '잠 못 드는 밤에', '20대 추천', '/images/badge.png'),
  (2, 12, '속이 편안한 오후', '30대 추천', '/images/badge.png'),
  (3, 5, '환절기 면역 관리', '40대 추천', '/images/badge.png'),
  (4, 11, '달콤한 디저트 티', '10대 추천', '/images/badge.png');

INSERT INTO user_disease VALUES (1, 2), (3, 1), (3, 4), (4, 3);
INSERT INTO user_allergy VALUES (1, 4), (2, 3), (3, 2), (4, 1);

INSERT INTO history (up_idx, u_idx, p_idx, up_reg_date) VALUES
  (1, 3, 1, '2025-03-02 10:15:00'),
  (2, 3, 2, '2025-03-10 14:30:00'),
  (3, 3, 3, '2025-03-21 19:45:00'),
  (4, 3, 7, '2025-04-01 09:05:00'),
  (5, 4, 4, '2025-03-15 11:20:00'),
  (6, 1, 8, '2025-02-27 16:00:00');

-- Recipes 1 and 4 have a portrait photo (120x180); recipe 5 shows the same image twice.
INSERT INTO recipe VALUES
  (1, 1, '<b>얼그레이</b> 밀크티', '/images/recipe4.png',
   '<img src="/images/recipe1.png">진하게 우린 얼그레이 200ml를 준비합니다.<br>따뜻하게 데운 우유 100ml를 부어 주세요.<img src="/images/recipe2.png"><b>Tip.</b> 시나몬 가루를 살짝 뿌리면 향이 좋아집니다.',
   '2025-04-20'),
  (2, 3, '캐모마일 <b>꿀</b> 레몬티', '/images/recipe2.png',
   '잠들기 전에 마시기 좋은 차입니다.<img src="/images/recipe2.png">캐모마일 티백 하나에 꿀 한 스푼, 레몬 한 조각을 넣어 주세요.',
   '2025-04-18'),
  (3, 3, '아이스 히비스커스 에이드', '/images/recipe3.png',
   '<img src="/images/recipe3.png">히비스커스 베리를 진하게 우려 식힌 뒤, 얼음과 탄산수를 1:1로 섞어 주세요.',
   '2025-04-12'),
  (4, 4, '생강 레몬청 만들기', '/images/recipe4.png',
   '생강과 레몬을 얇게 썰어 설탕과 1:1로 재웁니다.<br>일주일 뒤 레몬 진저 티에 한 스푼 넣어 드세요.',
   '2025-04-08'),
  (5, 2, '루이보스 <b>바닐라</b> 라떼', '/images/recipe2.png',
   '<img src="/images/recipe3.png">루이보스를 우유에 직접 끓여 우립니다.<img src="/images/recipe3.png">바닐라 시럽을 한 스푼 더해 완성하세요.',
   '2025-03-30'),
  (6, 1, '제주 녹차 라떼', '/images/recipe3.png',
   '<img src="/images/recipe1.png">녹차 가루 2g을 뜨거운 물 30ml에 잘 풀어 주세요.<img src="/images/recipe3.png">데운 우유를 부으면 완성입니다.',
   '2025-03-22');

-- Fine dust (PM10) at the app's grade bounds: 경산시 35 보통 (default, near the app's fixed
-- position), 대구 중구 75 나쁨, 서울 중구 76 아주나쁨, 부산 해운대구 15 좋음.
INSERT INTO region VALUES
  (1, '경산시', 35.8250, 128.7415, 24.5, 55, 2.1, 35, '/images/sunny.png', TRUE),
  (2, '대구 중구', 35.8694, 128.6062, 26.0, 48, 1.5, 75, '/images/cloudy.png', FALSE),
  (3, '서울 중구', 37.5636, 126.9976, 19.8, 62, 3.4, 76, '/images/cloudy.png', FALSE),
  (4, '부산 해운대구', 35.1631, 129.1636, 21.3, 70, 4.2, 15, '/images/sunny.png', FALSE);
