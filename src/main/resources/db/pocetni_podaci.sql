-- Pocetni podaci: ono sto program treba da se pokrene i da radi svoje poslove.
-- Partnere, artikle i ostale sifarnike unose korisnici.

-- Parametri (ParametriNadzor.getIntegerVrednost i citanja tabele nadzor).
INSERT INTO nadzor (nadzor_skraceno, nadzor_naziv, nadzor_vrednost) VALUES
    ('EOT_JOPT',  'eOtpremnica: 1 = pitanje pre slanja i poruka o uspehu', 1),
    ('SLEEP_SEQ', 'Cekanje izmedju provera statusa slanja (ms)', 1000),
    ('SLEEP_SEO', 'Cekanje posle slanja (ms)', 400),
    ('POZIV_SEQ', 'Provera statusa: 1 = prikazi svaku promenu', 1),
    ('SIFP_ART',  'Pretraga sifre artikla: 0 = sadrzi, drugo = pocinje sa', 0),
    ('ART_CEN',   'Lista artikala: 0 = sifarnik, 1 = sa cenama, 2 = sa cenama i stanjem', 0),
    ('VSTDOK',    'Provera ponovljenog artikla na dokumentu: 2 = bez provere', 1),
    ('KONTR_KOL', 'Izmena kolicina u tabeli stavki: 1 = dozvoljena', 1),
    ('STAM_MASA', 'Stampa mase na dokumentu: 0 = ne, drugo = da', 0),
    ('SVI_REFE',  'Referenti partnera: 0 = prvo referent objekta partnera, drugo = svi', 0),
    ('FOLD_EFAK', 'Folder e-dokumenata (ne koristi se)', 0),
    ('DUGI_NAZP', 'XML: 1 = dugi naziv partnera', 0),
    ('DUGI_NAZS', 'XML: 1 = dugi naziv subjekta', 0),
    ('FOLD_PRIL', 'Folder priloga (ne koristi se)', 0),
    ('EFAK_OTPO', 'eFaktura otpremnice (ne koristi se)', 0),
    ('ISP_RAC',   'Isporuka racuna (ne koristi se)', 0);

-- Otvoreni period knjizenja.
INSERT INTO period_knjizenja (pocetni_datum, krajnji_datum) VALUES ('2000-01-01', '2099-12-31');

-- Preduzece, njegov profitni centar i objekti.
INSERT INTO subjekti (subjekti_id, subjekti_sifra, kratak_naziv, dugi_naziv, mesto, adresa, postbroj, pib,
                      maticnibroj, sifradelatnosti, pdv, elektronska_posta, jbkjs, gln_kod, sifra_dobavljaca,
                      email_naziv, email_lozinka, url_otpremnica_sef, api_key_otpremnica)
VALUES (1, 1, 'Preduzece 1', 'Preduzece 1 d.o.o. Beograd', 'Beograd', 'Bulevar 1', '11000', '100000001',
        '10000001', '4639', 1, 'preduzece1@localhost', NULL, NULL, NULL,
        'preduzece1@localhost', 'lozinka1', 'https://localhost:8443/api/documents/requests', 'kljuc-subjekt-1');
ALTER SEQUENCE subjekti_subjekti_id_seq RESTART WITH 2;

INSERT INTO profitni_centri (profitni_centri_id, subjekti_id, naziv) VALUES (1, 1, 'Centrala');
ALTER SEQUENCE profitni_centri_profitni_centri_id_seq RESTART WITH 2;

INSERT INTO objekti (objekti_id, objekti_sifra, naziv, mesto, adresa, postbroj, vrsta, profitni_centri_id,
                     sifra_objekta_sef)
VALUES (1, 1, 'Magacin 1', 'Beograd', 'Bulevar 1', '11000', 1, 1, '1001'),
       (2, 2, 'Magacin 2', 'Novi Sad', 'Glavna 2', '21000', 1, 1, '1002');
ALTER SEQUENCE objekti_objekti_id_seq RESTART WITH 3;

-- Referent za prijavu postgres (ovlascen i za rasknjizenje).
INSERT INTO referenti (referenti_id, naziv, ime, prezime, telefoni, e_mail_referenta, ovlascenje_rasknjizi)
VALUES (1, 'postgres', 'Petar', 'Petrovic', '011123456', 'referent@localhost', 'SYS');
ALTER SEQUENCE referenti_referenti_id_seq RESTART WITH 2;

-- Poreske stope.
INSERT INTO tarife (tarife_id, naziv, tarifestopa, ind_stope) VALUES
    (1, 'Opsta stopa 20%', 20, 'S'),
    (2, 'Posebna stopa 10%', 10, 'S'),
    (3, 'Bez PDV', 0, 'Z');
ALTER SEQUENCE tarife_tarife_id_seq RESTART WITH 4;

-- Nacin identifikacije u e-dokumentima (partneri.e_fakture_xml_id je podrazumevano 1).
INSERT INTO e_fakture_xml (e_fakture_xml_id, naziv, veza) VALUES (1, 'Standardno', 0);

-- Tipovi dokumenata; procedure rekapitulacije, knjizenja i rasknjizenja su iste za sve tipove.
-- Ekran prijemnice je u ovom modulu; ekrani ostalih tipova su u drugim modulima.
INSERT INTO tip_dokumenta (tip_dokumenta, naziv, vrsta, klasa_ekran, stampa, rekapitulacija, knjizenje, rasknjizenje) VALUES
    (50,  'Otpremnica',       2, 'otpremnice.OtpremnicaPanel',          'Otpremnica',    'rekapitulacija_dokumenta', 'knjizenje_dokumenta', 'rasknjizenje_dokumenta'),
    (51,  'Racun',            2, 'racuni.RacunPanel',                   'Racun',         'rekapitulacija_dokumenta', 'knjizenje_dokumenta', 'rasknjizenje_dokumenta'),
    (60,  'Interni prenos',   3, 'otpremnice.InterniPrenosPanel',       'InterniPrenos', 'rekapitulacija_dokumenta', 'knjizenje_dokumenta', 'rasknjizenje_dokumenta'),
    (61,  'Interni povracaj', 3, 'otpremnice.InterniPrenosPanel',       'InterniPrenos', 'rekapitulacija_dokumenta', 'knjizenje_dokumenta', 'rasknjizenje_dokumenta'),
    (401, 'Prijemnica',       1, 'otpremnice.prijemnica.PrijemnicaPanel', 'Prijemnica',  'rekapitulacija_dokumenta', 'knjizenje_dokumenta', 'rasknjizenje_dokumenta');

-- Vrste dokumenata; prazna klasa/stampa/procedure uzimaju se od tipa.
INSERT INTO vrstadokumenta (vrstadokumenta_id, naziv, status, tip_dokumenta, klasa_ekran, stampa) VALUES
    (50,  'Otpremnica kupcu',          'A', 50,  NULL, NULL),
    (162, 'Racun po otpremnici',       'A', 51,  NULL, NULL),
    (60,  'Interni prenos',            'A', 60,  NULL, NULL),
    (61,  'Interni povracaj',          'A', 61,  NULL, NULL),
    (401, 'Prijemnica robe',           'A', 401, 'otpremnice.prijemnica.PrijemnicaPanel', NULL),
    (66,  'Prijemnica robe (pismo)',   'A', 401, 'otpremnice.prijemnica.PrijemnicaPanel', NULL);
