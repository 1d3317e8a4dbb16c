-- Baza modula robnih dokumenata i eOtpremnica/ePrijemnica (PostgreSQL 15).
-- Tabele, kolone, sekvence, pogledi i funkcije koje program imenuje, u najprostijem obliku.
-- Tipovi prate kako program cita (getInt/getString/getBigDecimal/getDate/getTimestamp) i
-- vezuje (setInt/setString/setBigDecimal/setDate/setTimestamp) vrednosti.
-- Kolone "serial" daju sekvence <tabela>_<kolona>_seq ciji CURRVAL program cita.
-- Poziv {call f(?)} JDBC drajver pretvara u "select * from f(?)", pa su sve procedure funkcije.

-- ------------------------------------------------------------------ parametri

CREATE TABLE nadzor (
    nadzor_skraceno varchar(20) PRIMARY KEY,
    nadzor_naziv    varchar(200),
    nadzor_vrednost integer
);

CREATE TABLE period_knjizenja (
    period_knjizenja_id serial PRIMARY KEY,
    pocetni_datum date NOT NULL,
    krajnji_datum date NOT NULL
);

-- ------------------------------------------------------------------ subjekti, objekti, referenti

CREATE TABLE subjekti (
    subjekti_id        serial PRIMARY KEY,
    subjekti_sifra     integer,
    kratak_naziv       varchar(100),
    dugi_naziv         varchar(250),
    mesto              varchar(100),
    adresa             varchar(150),
    postbroj           varchar(10),
    pib                varchar(20),
    maticnibroj        varchar(20),
    sifradelatnosti    varchar(10),
    pdv                integer DEFAULT 1,
    elektronska_posta  varchar(100),
    jbkjs              varchar(20),
    gln_kod            varchar(20),
    sifra_dobavljaca   varchar(50),
    email_naziv        varchar(100),
    email_lozinka      varchar(100),
    url_otpremnica_sef varchar(250),
    api_key_otpremnica varchar(100),
    racun_stampa       varchar(100)
);

CREATE TABLE profitni_centri (
    profitni_centri_id serial PRIMARY KEY,
    subjekti_id        integer,
    naziv              varchar(100)
);

CREATE TABLE objekti (
    objekti_id         serial PRIMARY KEY,
    objekti_sifra      integer,
    naziv              varchar(100),
    mesto              varchar(100),
    adresa             varchar(150),
    postbroj           varchar(10),
    vrsta              integer DEFAULT 1,
    cenaprenos         integer DEFAULT 0,
    sifrezarobu        integer DEFAULT 0,
    cena_racun         integer DEFAULT 0,
    profitni_centri_id integer,
    gln_kod            varchar(20),
    sifra_objekta_sef  varchar(50)
);

CREATE TABLE referenti (
    referenti_id          serial PRIMARY KEY,
    naziv                 varchar(50),
    ime                   varchar(50),
    prezime               varchar(50),
    telefoni              varchar(100),
    e_mail_referenta      varchar(100),
    ovlascenje_rasknjizi  varchar(10)
);

-- ------------------------------------------------------------------ vrste dokumenata

CREATE TABLE tip_dokumenta (
    tip_dokumenta   integer PRIMARY KEY,
    naziv           varchar(100),
    vrsta           integer DEFAULT 0,
    klasa_ekran     varchar(200),
    stampa          varchar(100),
    rekapitulacija  varchar(100),
    knjizenje       varchar(100),
    rasknjizenje    varchar(100)
);

CREATE TABLE vrstadokumenta (
    vrstadokumenta_id integer PRIMARY KEY,
    naziv             varchar(100),
    status            varchar(20),
    tip_dokumenta     integer,
    klasa_ekran       varchar(200),
    stampa            varchar(100),
    rekapitulacija    varchar(100),
    knjizenje         varchar(100),
    rasknjizenje      varchar(100),
    cena_na_dokumentu integer DEFAULT 0,
    rabat_dokument    integer DEFAULT 0,
    objekti_id        integer DEFAULT 0,
    xml_prilog        integer DEFAULT 0
);

-- ------------------------------------------------------------------ partneri

CREATE TABLE e_fakture_xml (
    e_fakture_xml_id integer PRIMARY KEY,
    naziv            varchar(100),
    veza             integer DEFAULT 0
);

CREATE TABLE pravci_otpreme (
    pravci_otpreme_id serial PRIMARY KEY,
    naziv             varchar(100)
);

CREATE TABLE partneri (
    partneri_id            serial PRIMARY KEY,
    partneri_sifra         varchar(20),
    kratak_naziv           varchar(100),
    dugi_naziv             varchar(250),
    mesto                  varchar(100),
    adresa                 varchar(150),
    postanski_broj         varchar(10),
    zemlja                 varchar(50) DEFAULT 'RS',
    pib                    varchar(20),
    maticnibroj            varchar(20),
    sifradelatnosti        varchar(10),
    vlasnik                varchar(100),
    indikatorpdv           integer DEFAULT 1,
    jbkjs                  varchar(20),
    gln_partner            varchar(20),
    e_fakture_xml_id       integer DEFAULT 1,
    email_eotpremnica      varchar(100),
    telefon_eotpremnica    varchar(50),
    kontakt_eotpremnica    varchar(100),
    broj_ugovora_kupac     varchar(50),
    broj_ugovora_dobavljac varchar(50),
    prefiks_racuna         varchar(10),
    salje_pdf              integer DEFAULT 0,
    vrsta_slanja           integer DEFAULT 0,
    e_mail_racun           varchar(100),
    ftp_server             varchar(100),
    ftp_port               varchar(10),
    ftp_user               varchar(100),
    ftp_pass               varchar(100),
    ftp_folder             varchar(200),
    pravci_otpreme_id      integer,
    racun_stampa           varchar(100),
    beleska                text
);

CREATE TABLE partneri_objekti (
    partneri_objekti_id serial PRIMARY KEY,
    partneri_id         integer,
    sifra               varchar(20),
    naziv               varchar(100),
    adresa              varchar(150),
    mesto               varchar(100),
    postanski_broj      varchar(10),
    jbkjs               varchar(20),
    gln_objekt          varchar(20),
    e_mail_objekt       varchar(100),
    telefon_objekt      varchar(50),
    kontakt_objekt      varchar(100),
    pravci_otpreme_id   integer,
    referenti_id        integer
);

CREATE TABLE partneri_tekuci (
    partneri_tekuci_id serial PRIMARY KEY,
    partneri_id        integer,
    tekuciracun        varchar(50)
);

CREATE TABLE referenti_partneri (
    referenti_partneri_id serial PRIMARY KEY,
    referenti_id          integer,
    partneri_id           integer
);

-- ------------------------------------------------------------------ artikli

CREATE TABLE tarife (
    tarife_id   serial PRIMARY KEY,
    naziv       varchar(100),
    tarifestopa numeric DEFAULT 0,
    ind_stope   varchar(10)
);

CREATE TABLE artikli (
    artikli_id     serial PRIMARY KEY,
    sifra          varchar(50),
    naziv          varchar(200),
    jedinicamere1  varchar(10),
    tarife_id      integer,
    vrsta          integer DEFAULT 1,
    akcija_mpcena  numeric DEFAULT 0
);

CREATE TABLE barkod (
    barkod_id  varchar(50) PRIMARY KEY,
    artikli_id integer
);

-- Ambalaza artikla: ambalaza_id je artikal ambalaze, pakovanje_po_jm koliko jedinica mere
-- artikla staje u jednu ambalazu.
CREATE TABLE artikli_ambalaza (
    artikli_ambalaza_id serial PRIMARY KEY,
    artikli_id          integer,
    ambalaza_id         integer,
    pakovanje_po_jm     numeric DEFAULT 0
);

-- ------------------------------------------------------------------ prevoz

CREATE TABLE vozila (
    vozila_id   serial PRIMARY KEY,
    regbroj     varchar(20),
    naziv       varchar(100),
    aktivan     integer DEFAULT 1,
    broj_sasije varchar(50),
    broj_motora varchar(50),
    prevoznik   varchar(100)
);

CREATE TABLE radnik (
    radnik_id      serial PRIMARY KEY,
    prezime        varchar(50),
    ime            varchar(50),
    aktivan        integer DEFAULT 1,
    jmbg           varchar(13),
    adresa         varchar(150),
    mesto          varchar(100),
    lkbroj         varchar(20),
    e_mail         varchar(100),
    telefon        varchar(50),
    dokument       varchar(50),
    broj_dokumenta varchar(50)
);

-- ------------------------------------------------------------------ dokumenta

CREATE TABLE dokumenta (
    dokumenta_id           serial PRIMARY KEY,
    subjekti_id            integer,
    objekti_id             integer,
    vrstadokumenta_id      integer,
    profitni_centri_id     integer,
    broj                   varchar(30),
    datum                  date,
    viseobjekata           integer DEFAULT 0,
    knjizen                integer DEFAULT 0,
    vezni_dokumenta_id     integer DEFAULT 0,
    uradio_referent_id     integer,
    proknjizio_referent_id integer,
    rasknjizio_referent_id integer,
    datum_izrade           timestamp DEFAULT now(),
    datum_knjizenja        timestamp,
    datum_rasknjizenja     timestamp,
    eotpremnica_id         varchar(100),
    eprijemnica_id         varchar(100),
    request_id             varchar(100),
    status_otpremnice      varchar(50),
    invoice_id             bigint,
    otpremnica_sef_id      bigint,
    sales_invoice_id       varchar(100),
    pdv_zakljucen          boolean DEFAULT false
);

CREATE TABLE dokumenta_transakcije (
    transakcije_id serial PRIMARY KEY,
    dokumenta_id   integer,
    artikli_id     integer,
    objekti_id     integer,
    tarife_id      integer,
    bruto_tezina   numeric DEFAULT 0,  -- kolicina po otpremnici
    izmereno       numeric DEFAULT 0,  -- pristiglo
    kolicina       numeric DEFAULT 0,  -- primljeno
    rabat          numeric DEFAULT 0,
    rok_trajanja   date,
    istovar        integer DEFAULT 0
);

CREATE TABLE transakcije_opis (
    tranopis_id    serial PRIMARY KEY,
    transakcije_id integer,
    opis           varchar(1000)
);

CREATE TABLE dokumenta_pdvi (
    dokumenta_pdvi_id      serial PRIMARY KEY,
    dokumenta_id           integer,
    partneri_id            integer,
    partneri_objekti_id    integer DEFAULT 0,
    dpo                    date DEFAULT CURRENT_DATE,
    valuta                 integer DEFAULT 0,
    brojotpremnice         varchar(50),
    datumotpremnice        date DEFAULT CURRENT_DATE,
    kamata                 numeric DEFAULT 0,
    vrstakamate            integer DEFAULT 0,
    nacinplacanja          integer DEFAULT 0,
    deviznikurs            numeric DEFAULT 0,
    devizniiznos           numeric DEFAULT 0,
    deviznavaluta          varchar(10),
    stoparabata            numeric DEFAULT 0,
    cassa_procenat         numeric DEFAULT 0,
    poresko_oslobodjenje   varchar(250),
    pravci_otpreme_id      integer,
    referenti_id           integer,
    cassa_je_rabat         integer DEFAULT 0,
    kriticanracun          integer DEFAULT 0,
    zamrzivac              integer DEFAULT 0,
    nacin_isporuke         varchar(250),
    datum_isporuke         date,
    updv                   integer DEFAULT 0,
    indikatorpdv           integer DEFAULT 1,
    broj_porudzbine_kupca  varchar(50),
    datum_porudzbine_kupca date,
    broj_ugovora_kupca     varchar(50),
    datum_ugovora_kupca    date,
    tip_racuna             varchar(10),
    datum_obracuna_sef     integer DEFAULT 0
);

-- Podaci o otpremi (prevoz, vozac, vozilo, teret).
CREATE TABLE dokumenta_pdvi_otpremnica (
    dokumenta_pdvi_otpremnica_id serial PRIMARY KEY,
    dokumenta_id           integer,
    faza_isporuke          integer DEFAULT 0,
    nacin_otpreme          integer DEFAULT 0,
    vozila_id              integer DEFAULT 0,
    radnik_id              integer DEFAULT 0,
    email_vozaca           varchar(100),
    ime_vozaca             varchar(50),
    prezime_vozaca         varchar(50),
    telefon_vozaca         varchar(50),
    dokument_vozaca        varchar(50),
    broj_dokumenta_vozaca  varchar(50),
    broj_vozila            varchar(20),
    tezina                 numeric DEFAULT 0,
    zapremina              numeric DEFAULT 0,
    broj_paketa            numeric DEFAULT 0,
    napomena               varchar(500),
    tezina_izracunato      numeric DEFAULT 0,
    zapremina_izracunato   numeric DEFAULT 0,
    broj_paketa_izracunato numeric DEFAULT 0,
    opasna_materija        integer DEFAULT 0,
    prevoz_tabele          integer DEFAULT 0,
    tip_pakovanja          varchar(50),
    specijalno_odobrenje   integer DEFAULT 0,
    un_broj                varchar(20),
    klasa_opasnosti        varchar(20),
    opis_priloga           varchar(500),
    pl_datum_zavrsetka     timestamp(0),
    pl_datum_otpreme       timestamp(0),
    st_datum_otpreme       timestamp(0),
    broj_porudzbenice      varchar(50),
    povrat_robe            integer DEFAULT 0,
    vrsta_otpremnice       integer DEFAULT 0,
    partneri_id            integer DEFAULT 0
);

CREATE TABLE dokumenta_opis_otpremnica (
    dokumenta_opis_otpremnica_id serial PRIMARY KEY,
    dokumenta_id integer,
    opis         text
);

CREATE TABLE dokumenta_prilog (
    dokumenta_prilog_id serial PRIMARY KEY,
    dokumenta_id integer,
    prilog       varchar(500)
);

CREATE TABLE dokumenta_prilog_otpremnica (
    dokumenta_prilog_otpremnica_id serial PRIMARY KEY,
    dokumenta_id integer,
    prilog       varchar(500)
);

-- Interni prenos: objekat koji prima robu.
CREATE TABLE dokumenta_prenos (
    dokumenta_prenos_id serial PRIMARY KEY,
    dokumenta_id        integer,
    objekti_id          integer,
    brojnaloga          varchar(50),
    datumnaloga         date,
    dokumenta_veza_id   integer DEFAULT 0,
    zaduziobjekat       integer DEFAULT 0,
    nacin_isporuke      varchar(250),
    datum_isporuke      date
);

CREATE TABLE dokumenta_eprijemnica (
    dokumenta_eprijemnica_id serial PRIMARY KEY,
    dokumenta_id     integer,
    partneri_id      integer,
    brojotpremnice   varchar(100),
    datumotpremnice  date,
    objekat_otpreme  varchar(50),
    objekat_isporuke varchar(50),
    sifra_objekta_otpreme varchar(50),
    vraceno          integer DEFAULT 0,
    otislo_sef       integer DEFAULT 0
);

-- Stavke prijemnice po nazivu (bez sifre artikla).
CREATE TABLE dokumenta_eprijemnica_naziv (
    eprijemnica_naziv_id serial PRIMARY KEY,
    dokumenta_id   integer,
    naziv_artikla  varchar(250),
    jed_mere       varchar(10),
    otpremnica     numeric DEFAULT 0,
    pristiglo      numeric DEFAULT 0,
    primljeno      numeric DEFAULT 0,
    vraceno        numeric DEFAULT 0,
    sifra_prodavca varchar(50),
    bar_kod        varchar(50),
    name1          varchar(100),
    value1         varchar(100),
    name2          varchar(100),
    value2         varchar(100),
    name3          varchar(100),
    value3         varchar(100)
);

CREATE TABLE dokumenta_tarife (
    dokumenta_tarife_id serial PRIMARY KEY,
    dokumenta_id integer,
    tarife_id    integer,
    ob_osnovica  numeric DEFAULT 0,
    ob_pdv       numeric DEFAULT 0
);

CREATE TABLE dokumenta_valute (
    dokumenta_valute_id serial PRIMARY KEY,
    dokumenta_id integer,
    datumvalute  date
);

CREATE TABLE dokumenta_ambalaza (
    dokumenta_ambalaza_id serial PRIMARY KEY,
    dokumenta_id integer,
    artikli_id   integer,
    objekti_id   integer,
    kolicina     numeric DEFAULT 0
);

CREATE TABLE dokumenta_avans (
    dokumenta_avans_id serial PRIMARY KEY,
    dokumenta_id integer
);

-- Red za stampu.
CREATE TABLE print_dokumenta (
    print_dokumenta_id serial PRIMARY KEY,
    dokumenta_id integer,
    vrsta        integer DEFAULT 0,
    datum        timestamp DEFAULT now()
);

-- Stavke pristigle eOtpremnice po sifri prodavca, za povezivanje sa nasim artiklima.
CREATE TABLE prijemnica_artikli (
    prijemnica_artikli_id serial PRIMARY KEY,
    idotpremnice  varchar(100),
    sifra_artikla varchar(50),
    barkod_prij   varchar(50),
    naziv_artikla varchar(250),
    jed_mere      varchar(10),
    kolicina      numeric DEFAULT 0,
    artikli_id    integer DEFAULT 0,
    objekti_id    integer DEFAULT 0
);

-- ------------------------------------------------------------------ eOtpremnica: promene

-- Promene iz feed-a dobavljaca (nase poslate otpremnice); datum_upit je dan upita.
CREATE TABLE eotpremnica_change_suppliers (
    idotpremnica          varchar(100),
    type_change           varchar(100),
    dateutc               varchar(50),
    requestid             varchar(100),
    iddespatchadvice      varchar(100),
    documentnumber        varchar(100),
    status                varchar(50),
    subjekti_id           integer,
    idapplicationresponse varchar(100),
    idreceiptadvice       varchar(100),
    recdocumentnumber     varchar(100),
    recstatus             varchar(50),
    appresponsetypecode   varchar(50),
    appisautogenerated    integer DEFAULT 0,
    recisautogenerated    integer DEFAULT 0,
    objekat_otpreme       varchar(50),
    objekat_isporuke      varchar(50),
    pib_posiljaoca        varchar(20),
    pib_primaoca          varchar(20),
    datum                 varchar(20),
    vreme                 varchar(20),
    datum_upit            date DEFAULT CURRENT_DATE
);

-- Promene iz feed-a kupca (otpremnice koje nam salju partneri).
CREATE TABLE eotpremnica_change_customers (
    idotpremnica          varchar(100),
    type_change           varchar(100),
    dateutc               varchar(50),
    requestid             varchar(100),
    iddespatchadvice      varchar(100),
    documentnumber        varchar(100),
    status                varchar(50),
    subjekti_id           integer,
    idapplicationresponse varchar(100),
    idreceiptadvice       varchar(100),
    recdocumentnumber     varchar(100),
    recstatus             varchar(50),
    appresponsetypecode   varchar(50),
    appisautogenerated    integer DEFAULT 0,
    recisautogenerated    integer DEFAULT 0,
    objekat_otpreme       varchar(50),
    objekat_isporuke      varchar(50),
    pib_posiljaoca        varchar(20),
    pib_primaoca          varchar(20),
    datum                 varchar(20),
    vreme                 varchar(20),
    datum_upit            date DEFAULT CURRENT_DATE
);

-- Istorija jedne otpremnice (dobavljac).
CREATE TABLE eotpremnica_change_suppliers_one (
    idotpremnica          varchar(100),
    type_change           varchar(100),
    dateutc               varchar(50),
    requestid             varchar(100),
    iddespatchadvice      varchar(100),
    documentnumber        varchar(100),
    status                varchar(50),
    subjekti_id           integer,
    idapplicationresponse varchar(100),
    idreceiptadvice       varchar(100),
    recdocumentnumber     varchar(100),
    recstatus             varchar(50),
    appresponsetypecode   varchar(50),
    appisautogenerated    integer DEFAULT 0,
    recisautogenerated    integer DEFAULT 0,
    objekat_otpreme       varchar(50),
    objekat_isporuke      varchar(50),
    pib_posiljaoca        varchar(20),
    pib_primaoca          varchar(20),
    datum                 varchar(20),
    vreme                 varchar(20),
    datum_upit            date DEFAULT CURRENT_DATE
);

-- Istorija jedne otpremnice (kupac); datum "dd:MM:yyyy", vreme "HH:mm:ss".
CREATE TABLE eotpremnica_change_customers_one (
    idotpremnica          varchar(100),
    type_change           varchar(100),
    dateutc               varchar(50),
    requestid             varchar(100),
    iddespatchadvice      varchar(100),
    documentnumber        varchar(100),
    status                varchar(50),
    subjekti_id           integer,
    idapplicationresponse varchar(100),
    idreceiptadvice       varchar(100),
    recdocumentnumber     varchar(100),
    recstatus             varchar(50),
    appresponsetypecode   varchar(50),
    appisautogenerated    integer DEFAULT 0,
    recisautogenerated    integer DEFAULT 0,
    objekat_otpreme       varchar(50),
    objekat_isporuke      varchar(50),
    pib_posiljaoca        varchar(20),
    pib_primaoca          varchar(20),
    datum                 varchar(20),
    vreme                 varchar(20),
    datum_upit            date DEFAULT CURRENT_DATE
);

-- Status otpremnica za jedan dan.
CREATE TABLE eotpremnica_change_status (
    eotpremnica_change_status_id serial PRIMARY KEY,
    vrstadokumenta_id integer DEFAULT 0,
    objekti_id        integer DEFAULT 0,
    dateutc           varchar(50),
    datum             date,
    iddespatchadvice  varchar(100),
    documentnumber    varchar(100),
    status            varchar(50),
    subjekti_id       integer,
    type_otpremnice   varchar(50)
);

-- Sirovi dnevnik promena: sve promene dobavljaca i kupca zajedno.
CREATE VIEW eotpremnica_change AS
    SELECT idotpremnica, type_change, dateutc, requestid, status, subjekti_id, datum, vreme
      FROM eotpremnica_change_suppliers
    UNION ALL
    SELECT idotpremnica, type_change, dateutc, requestid, status, subjekti_id, datum, vreme
      FROM eotpremnica_change_customers;

-- ------------------------------------------------------------------ funkcije

-- Broj dokumenta kao broj (za sledeci broj: MAX(...)+1); broj koji nije ceo broj daje 0.
CREATE FUNCTION sifra_string_to_numeric(p_sifra text) RETURNS numeric
LANGUAGE sql IMMUTABLE AS $$
    SELECT CASE WHEN trim(p_sifra) ~ '^[0-9]+$' THEN trim(p_sifra)::numeric ELSE 0 END
$$;

-- Broj elektronskog dokumenta: vrsta-sifra objekta-broj-godina, npr. 401-1-15-2026.
-- EotpremnicaSuppliers ga rastavlja na vrstu, sifru objekta i broj (sve do poslednje crte).
CREATE FUNCTION vrati_broj_dokumenta_efak(p_dokumenta_id integer) RETURNS text
LANGUAGE sql STABLE AS $$
    SELECT d.vrstadokumenta_id || '-' || coalesce(o.objekti_sifra::text, '0') || '-'
           || trim(d.broj) || '-' || to_char(d.datum, 'YYYY')
      FROM dokumenta d LEFT JOIN objekti o ON o.objekti_id = d.objekti_id
     WHERE d.dokumenta_id = p_dokumenta_id
$$;

-- Brise jednu stavku (transakciju) sa njenim opisom.
CREATE FUNCTION obrisi_transakciju(p_transakcije_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    DELETE FROM transakcije_opis WHERE transakcije_id = p_transakcije_id;
    DELETE FROM dokumenta_transakcije WHERE transakcije_id = p_transakcije_id;
END
$$;

-- Brise dokument i sve njegove redove.
CREATE FUNCTION dok_brisi(p_dokumenta_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    DELETE FROM transakcije_opis WHERE transakcije_id IN
        (SELECT transakcije_id FROM dokumenta_transakcije WHERE dokumenta_id = p_dokumenta_id);
    DELETE FROM dokumenta_transakcije       WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_eprijemnica       WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_pdvi              WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_pdvi_otpremnica   WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_opis_otpremnica   WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_prilog            WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_prilog_otpremnica WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_prenos            WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_tarife            WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_valute            WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_ambalaza          WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta_avans             WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM print_dokumenta             WHERE dokumenta_id = p_dokumenta_id;
    DELETE FROM dokumenta                   WHERE dokumenta_id = p_dokumenta_id;
END
$$;

-- Kopira stavke (po sifri sa opisom, i po nazivu) dokumenta p_stari u dokument p_novi;
-- p_znak -1 daje storno (kolicine sa suprotnim znakom). Objekat stavke je objekat novog dokumenta.
CREATE FUNCTION kopiraj_stavke(p_stari integer, p_novi integer, p_znak numeric) RETURNS void
LANGUAGE plpgsql AS $$
DECLARE
    r record;
    v_objekat integer;
    v_nova integer;
BEGIN
    SELECT objekti_id INTO v_objekat FROM dokumenta WHERE dokumenta_id = p_novi;
    FOR r IN SELECT * FROM dokumenta_transakcije WHERE dokumenta_id = p_stari ORDER BY transakcije_id LOOP
        INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, bruto_tezina,
                                           izmereno, kolicina, rabat, rok_trajanja, istovar)
        VALUES (p_novi, r.artikli_id, coalesce(v_objekat, r.objekti_id), r.tarife_id, p_znak * r.bruto_tezina,
                p_znak * r.izmereno, p_znak * r.kolicina, r.rabat, r.rok_trajanja, r.istovar)
        RETURNING transakcije_id INTO v_nova;
        INSERT INTO transakcije_opis (transakcije_id, opis)
            SELECT v_nova, opis FROM transakcije_opis WHERE transakcije_id = r.transakcije_id;
    END LOOP;
    INSERT INTO dokumenta_eprijemnica_naziv (dokumenta_id, naziv_artikla, jed_mere, otpremnica, pristiglo,
                                             primljeno, vraceno, sifra_prodavca, bar_kod, name1, value1,
                                             name2, value2, name3, value3)
        SELECT p_novi, naziv_artikla, jed_mere, p_znak * otpremnica, p_znak * pristiglo, p_znak * primljeno,
               p_znak * vraceno, sifra_prodavca, bar_kod, name1, value1, name2, value2, name3, value3
          FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = p_stari ORDER BY eprijemnica_naziv_id;
END
$$;

-- Kopira i ostale podatke dokumenta (partner i otpremnica prijemnice, PDV podaci, otprema, opis).
CREATE FUNCTION kopiraj_podatke_dokumenta(p_stari integer, p_novi integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    IF EXISTS (SELECT 1 FROM dokumenta_eprijemnica WHERE dokumenta_id = p_stari) THEN
        IF NOT EXISTS (SELECT 1 FROM dokumenta_eprijemnica WHERE dokumenta_id = p_novi) THEN
            INSERT INTO dokumenta_eprijemnica (dokumenta_id) VALUES (p_novi);
        END IF;
        UPDATE dokumenta_eprijemnica n
           SET partneri_id = s.partneri_id, brojotpremnice = s.brojotpremnice,
               datumotpremnice = s.datumotpremnice, objekat_otpreme = s.objekat_otpreme,
               objekat_isporuke = s.objekat_isporuke
          FROM (SELECT * FROM dokumenta_eprijemnica WHERE dokumenta_id = p_stari
                 ORDER BY dokumenta_eprijemnica_id LIMIT 1) s
         WHERE n.dokumenta_id = p_novi;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM dokumenta_pdvi WHERE dokumenta_id = p_novi) THEN
        INSERT INTO dokumenta_pdvi (dokumenta_id, partneri_id, partneri_objekti_id, dpo, valuta, brojotpremnice,
                datumotpremnice, kamata, vrstakamate, nacinplacanja, deviznikurs, devizniiznos, deviznavaluta,
                stoparabata, cassa_procenat, poresko_oslobodjenje, pravci_otpreme_id, referenti_id, cassa_je_rabat,
                kriticanracun, zamrzivac, nacin_isporuke, datum_isporuke, updv, indikatorpdv, broj_porudzbine_kupca,
                datum_porudzbine_kupca, broj_ugovora_kupca, datum_ugovora_kupca, tip_racuna, datum_obracuna_sef)
            SELECT p_novi, partneri_id, partneri_objekti_id, dpo, valuta, brojotpremnice,
                datumotpremnice, kamata, vrstakamate, nacinplacanja, deviznikurs, devizniiznos, deviznavaluta,
                stoparabata, cassa_procenat, poresko_oslobodjenje, pravci_otpreme_id, referenti_id, cassa_je_rabat,
                kriticanracun, zamrzivac, nacin_isporuke, datum_isporuke, updv, indikatorpdv, broj_porudzbine_kupca,
                datum_porudzbine_kupca, broj_ugovora_kupca, datum_ugovora_kupca, tip_racuna, datum_obracuna_sef
              FROM dokumenta_pdvi WHERE dokumenta_id = p_stari;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = p_novi) THEN
        INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id, faza_isporuke, nacin_otpreme, vozila_id, radnik_id,
                email_vozaca, ime_vozaca, prezime_vozaca, telefon_vozaca, dokument_vozaca, broj_dokumenta_vozaca,
                broj_vozila, tezina, zapremina, broj_paketa, napomena, tezina_izracunato, zapremina_izracunato,
                broj_paketa_izracunato, opasna_materija, prevoz_tabele, tip_pakovanja, specijalno_odobrenje, un_broj,
                klasa_opasnosti, opis_priloga, pl_datum_zavrsetka, pl_datum_otpreme, st_datum_otpreme,
                broj_porudzbenice, povrat_robe, vrsta_otpremnice, partneri_id)
            SELECT p_novi, faza_isporuke, nacin_otpreme, vozila_id, radnik_id,
                email_vozaca, ime_vozaca, prezime_vozaca, telefon_vozaca, dokument_vozaca, broj_dokumenta_vozaca,
                broj_vozila, tezina, zapremina, broj_paketa, napomena, tezina_izracunato, zapremina_izracunato,
                broj_paketa_izracunato, opasna_materija, prevoz_tabele, tip_pakovanja, specijalno_odobrenje, un_broj,
                klasa_opasnosti, opis_priloga, pl_datum_zavrsetka, pl_datum_otpreme, st_datum_otpreme,
                broj_porudzbenice, povrat_robe, vrsta_otpremnice, partneri_id
              FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = p_stari ORDER BY dokumenta_pdvi_otpremnica_id;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM dokumenta_opis_otpremnica WHERE dokumenta_id = p_novi) THEN
        INSERT INTO dokumenta_opis_otpremnica (dokumenta_id, opis)
            SELECT p_novi, opis FROM dokumenta_opis_otpremnica WHERE dokumenta_id = p_stari;
    END IF;
END
$$;

-- Kopira stavke drugog dokumenta u novi.
CREATE FUNCTION kopiraj_racun(p_stari integer, p_novi integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    PERFORM kopiraj_stavke(p_stari, p_novi, 1);
END
$$;

-- Potpuna kopija: stavke i ostali podaci dokumenta.
CREATE FUNCTION kopiraj_racun_kopija(p_stari integer, p_novi integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    PERFORM kopiraj_podatke_dokumenta(p_stari, p_novi);
    PERFORM kopiraj_stavke(p_stari, p_novi, 1);
END
$$;

-- Storno: potpuna kopija sa kolicinama suprotnog znaka.
CREATE FUNCTION storno_racun_kopija(p_stari integer, p_novi integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    PERFORM kopiraj_podatke_dokumenta(p_stari, p_novi);
    PERFORM kopiraj_stavke(p_stari, p_novi, -1);
END
$$;

-- Rabat proizvodjaca (tekst, npr. "5" ili "2,5") na sve stavke dokumenta.
CREATE FUNCTION izmeni_rabat_proizvodjac_stavke(p_dokumenta_id integer, p_rabat varchar) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE dokumenta_transakcije
       SET rabat = coalesce(nullif(trim(replace(p_rabat, ',', '.')), '')::numeric, 0)
     WHERE dokumenta_id = p_dokumenta_id;
END
$$;

-- Rekapitulacija: preracunava ono sto ekrani dokumenta prikazuju kao izracunato:
-- vraceno po stavkama po nazivu (pristiglo - primljeno), i u podacima o otpremi
-- izracunatu tezinu (kolicine u KG) i broj paketa (ambalaza po artiklima).
CREATE FUNCTION rekapitulacija_dokumenta(p_dokumenta_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE dokumenta_eprijemnica_naziv
       SET vraceno = coalesce(pristiglo, 0) - coalesce(primljeno, 0)
     WHERE dokumenta_id = p_dokumenta_id;
    UPDATE dokumenta_pdvi_otpremnica
       SET tezina_izracunato = (SELECT coalesce(sum(t.kolicina), 0)
                                  FROM dokumenta_transakcije t JOIN artikli a ON a.artikli_id = t.artikli_id
                                 WHERE t.dokumenta_id = p_dokumenta_id AND upper(trim(a.jedinicamere1)) = 'KG'),
           broj_paketa_izracunato = (SELECT coalesce(sum(CASE WHEN aa.pakovanje_po_jm <> 0
                                                         THEN ceil(abs(t.kolicina) / aa.pakovanje_po_jm) ELSE 0 END), 0)
                                       FROM dokumenta_transakcije t JOIN artikli_ambalaza aa ON aa.artikli_id = t.artikli_id
                                      WHERE t.dokumenta_id = p_dokumenta_id)
     WHERE dokumenta_id = p_dokumenta_id;
END
$$;

-- Knjizenje: dokument je proknjizen (ko i kada).
CREATE FUNCTION knjizenje_dokumenta(p_dokumenta_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE dokumenta
       SET knjizen = 1, datum_knjizenja = now(),
           proknjizio_referent_id = (SELECT min(referenti_id) FROM referenti
                                      WHERE upper(naziv) = upper(session_user::text))
     WHERE dokumenta_id = p_dokumenta_id;
END
$$;

-- Rasknjizenje: dokument vise nije proknjizen (ko i kada upisuje program).
CREATE FUNCTION rasknjizenje_dokumenta(p_dokumenta_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE dokumenta SET knjizen = 0 WHERE dokumenta_id = p_dokumenta_id;
END
$$;

-- Stavke prijemnice po sifri artikla, za ePrijemnicu (p_partneri_id: dobavljac, ne menja stavke).
-- Kolicine: otpremljeno = po otpremnici, pristiglo, primljeno, vraceno = pristiglo - primljeno;
-- o_suma_* su zbirovi dokumenta; p_vrsta je opis stavke. Bez akciznih podataka (o_nema_akcize 0).
CREATE FUNCTION stavke_artikala_eprijemnica(p_dokumenta_id integer, p_partneri_id integer)
RETURNS TABLE (o_vrsta integer, o_id varchar, o_altid varchar, o_barkod varchar, o_naziv varchar, o_jm varchar,
               o_otpremljeno numeric, o_pristiglo numeric, o_primljeno numeric, o_vraceno numeric,
               o_suma_otpremljeno numeric, o_suma_pristiglo numeric, o_suma_primljeno numeric, o_suma_vraceno numeric,
               p_vrsta varchar, o_opis_akcize varchar, o_iznos_akcize numeric, o_kategorija_akcize varchar,
               o_tip_pakovanja_akcize varchar, o_sifra_robne_marke_akcize varchar, o_vrednost_akcize varchar,
               o_nema_akcize integer, o_tip_pak_nikotin varchar)
LANGUAGE sql STABLE AS $$
    SELECT a.vrsta, a.sifra, a.sifra,
           (SELECT min(b.barkod_id) FROM barkod b WHERE b.artikli_id = a.artikli_id)::varchar,
           a.naziv, a.jedinicamere1,
           t.bruto_tezina, t.izmereno, t.kolicina, t.izmereno - t.kolicina,
           sum(t.bruto_tezina) OVER (), sum(t.izmereno) OVER (), sum(t.kolicina) OVER (),
           sum(t.izmereno - t.kolicina) OVER (),
           (SELECT string_agg(o.opis, ' ' ORDER BY o.tranopis_id) FROM transakcije_opis o
             WHERE o.transakcije_id = t.transakcije_id)::varchar,
           NULL::varchar, 0::numeric, NULL::varchar, NULL::varchar, NULL::varchar, NULL::varchar,
           0, NULL::varchar
      FROM dokumenta_transakcije t JOIN artikli a ON a.artikli_id = t.artikli_id
     WHERE t.dokumenta_id = p_dokumenta_id
     ORDER BY t.transakcije_id
$$;

-- Stavke otpremnice sa kolicinama, za eOtpremnicu (p_partneri_id: kupac, ne menja stavke).
-- o_ima_ambalazu 1 kada artikal ima ambalazu. Bez akciznih podataka (o_nema_akcize 0).
CREATE FUNCTION stavke_artikala_eotpremnica_kol(p_dokumenta_id integer, p_partneri_id integer)
RETURNS TABLE (o_vrsta integer, o_sifra_artikla varchar, o_alt_sifra_artikla varchar, o_barkod varchar,
               o_naziv varchar, o_opis_artikla varchar, o_jm varchar, o_kolicina numeric, p_vrsta varchar,
               o_opis_akcize varchar, o_kategorija_akcize varchar, o_tip_pakovanja_akcize varchar,
               o_sifra_robne_marke_akcize varchar, o_vrednost_akcize varchar, o_nema_akcize integer,
               o_tip_pak_nikotin varchar, o_ima_ambalazu integer)
LANGUAGE sql STABLE AS $$
    SELECT a.vrsta, a.sifra, NULL::varchar,
           (SELECT min(b.barkod_id) FROM barkod b WHERE b.artikli_id = a.artikli_id)::varchar,
           a.naziv,
           (SELECT string_agg(o.opis, ' ' ORDER BY o.tranopis_id) FROM transakcije_opis o
             WHERE o.transakcije_id = t.transakcije_id)::varchar,
           a.jedinicamere1, t.kolicina,
           (SELECT string_agg(o.opis, ' ' ORDER BY o.tranopis_id) FROM transakcije_opis o
             WHERE o.transakcije_id = t.transakcije_id)::varchar,
           NULL::varchar, NULL::varchar, NULL::varchar, NULL::varchar, NULL::varchar, 0, NULL::varchar,
           CASE WHEN EXISTS (SELECT 1 FROM artikli_ambalaza aa WHERE aa.artikli_id = a.artikli_id) THEN 1 ELSE 0 END
      FROM dokumenta_transakcije t JOIN artikli a ON a.artikli_id = t.artikli_id
     WHERE t.dokumenta_id = p_dokumenta_id
     ORDER BY t.transakcije_id
$$;

-- Stavke internog prenosa, za eOtpremnicu; o_suma_kolicina je zbir kolicina dokumenta.
CREATE FUNCTION stavke_artikala_eotpremnica_interno(p_dokumenta_id integer)
RETURNS TABLE (o_vrsta integer, o_id varchar, o_barkod varchar, o_naziv varchar, o_jm varchar,
               o_kolicina numeric, o_suma_kolicina numeric, p_vrsta varchar, o_opis_akcize varchar,
               o_iznos_akcize numeric, o_kategorija_akcize varchar, o_tip_pakovanja_akcize varchar,
               o_sifra_robne_marke_akcize varchar, o_vrednost_akcize varchar, o_nema_akcize integer,
               o_tip_pak_nikotin varchar)
LANGUAGE sql STABLE AS $$
    SELECT a.vrsta, a.sifra,
           (SELECT min(b.barkod_id) FROM barkod b WHERE b.artikli_id = a.artikli_id)::varchar,
           a.naziv, a.jedinicamere1, t.kolicina, sum(t.kolicina) OVER (),
           (SELECT string_agg(o.opis, ' ' ORDER BY o.tranopis_id) FROM transakcije_opis o
             WHERE o.transakcije_id = t.transakcije_id)::varchar,
           NULL::varchar, 0::numeric, NULL::varchar, NULL::varchar, NULL::varchar, NULL::varchar, 0, NULL::varchar
      FROM dokumenta_transakcije t JOIN artikli a ON a.artikli_id = t.artikli_id
     WHERE t.dokumenta_id = p_dokumenta_id
     ORDER BY t.transakcije_id
$$;

-- Nasa otpremnica (subjekt, objekat, vrsta, broj) dobija id eOtpremnice i id zahteva slanja
-- iz feed-a dobavljaca. Vraca id dokumenta, 0 kada takvog dokumenta nema.
CREATE FUNCTION upisi_idotpremnice_suppliers(p_subjekti_id integer, p_objekti_id integer,
        p_vrstadokumenta_id integer, p_broj varchar, p_iddespatchadvice varchar, p_requestid varchar)
RETURNS TABLE (id_dokumenta integer)
LANGUAGE plpgsql AS $$
DECLARE
    v_id integer;
BEGIN
    SELECT d.dokumenta_id INTO v_id FROM dokumenta d
     WHERE d.subjekti_id = p_subjekti_id AND d.objekti_id = p_objekti_id
       AND d.vrstadokumenta_id = p_vrstadokumenta_id AND trim(d.broj) = trim(p_broj)
     ORDER BY d.datum DESC, d.dokumenta_id DESC LIMIT 1;
    IF v_id IS NULL THEN
        RETURN QUERY SELECT 0;
        RETURN;
    END IF;
    UPDATE dokumenta d
       SET eotpremnica_id = p_iddespatchadvice,
           request_id = CASE WHEN p_requestid IS NULL OR trim(p_requestid) IN ('', 'null')
                             THEN d.request_id ELSE p_requestid END
     WHERE d.dokumenta_id = v_id;
    RETURN QUERY SELECT v_id;
END
$$;

-- Nasa prijemnica (subjekt, vrsta, objekat) napravljena po eOtpremnici p_iddespatchadvice
-- (dokumenta.eotpremnica_id) dobija id ePrijemnice. Vraca id dokumenta, 0 kada ga nema.
CREATE FUNCTION upisi_idprijemnice_customers_otpremnica(p_subjekti_id integer, p_vrstadokumenta_id integer,
        p_objekti_id integer, p_iddespatchadvice varchar, p_idreceiptadvice varchar)
RETURNS TABLE (id_dokumenta integer)
LANGUAGE plpgsql AS $$
DECLARE
    v_id integer;
BEGIN
    SELECT d.dokumenta_id INTO v_id FROM dokumenta d
     WHERE d.subjekti_id = p_subjekti_id AND d.vrstadokumenta_id = p_vrstadokumenta_id
       AND d.objekti_id = p_objekti_id AND d.eotpremnica_id = p_iddespatchadvice
     ORDER BY d.dokumenta_id DESC LIMIT 1;
    IF v_id IS NULL THEN
        RETURN QUERY SELECT 0;
        RETURN;
    END IF;
    UPDATE dokumenta d SET eprijemnica_id = p_idreceiptadvice WHERE d.dokumenta_id = v_id;
    RETURN QUERY SELECT v_id;
END
$$;
